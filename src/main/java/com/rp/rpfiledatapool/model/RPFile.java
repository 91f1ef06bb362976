package com.rp.rpfiledatapool.model;

import com.rp.rpfiledatapool.db.RPDBInfo;

/** The V1 cameras' file: a V3RPFile whose URLs point at the host of RPDBInfo's file database. */
public class RPFile extends V3RPFile
{
	public RPFile(String path_dev, long time, String p_dev_type_str, String p_dev_info_str)
	{
		super(path_dev, time, p_dev_type_str, p_dev_info_str);
	}

	/** The camera's URL of the full file. */
	public String getPath_origin()
	{
		// the file is served by the same host and port as the file database
		String base = RPDBInfo.path_url.substring(0, RPDBInfo.path_url.indexOf('/', RPDBInfo.path_url.indexOf("://") + 3));
		return base + (this.getPath_dev().startsWith("/") ? "" : "/") + this.getPath_dev();
	}

	/** The camera's URL of the small-resolution copy used for playback. */
	public String getSmall_resolution_path()
	{
		return getPath_origin();
	}
}
