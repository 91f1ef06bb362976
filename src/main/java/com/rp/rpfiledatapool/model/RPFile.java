package com.rp.rpfiledatapool.model;

import com.rp.rpfiledatapool.db.RPDBInfo;

public class RPFile 
{
	private String name;
	///设备上的文件路径
	private String path_dev;
	///时间戳
	private long time;
	///文件类型
	/**
	未定义
	 */
	public static final int UNKOWN  	= 0;
	/**
	照片
	 */
	public static final int PHOTO  	= 1;
	/**
	视频
	 */
	public static final int VIDEO  	= 2;
	/**
	sos视频
	 */
	public static final int SOS  	= 3;
	/**
	 * Holds UNKOWN, PHOTO, VIDEO or SOS. The four-argument constructor never sets UNKOWN.
	 */
	private int type;
	
	public RPFile(){}
	
	/**
	 * Takes the text after the last "/". For example, "/DCIM/a.mp4" gives "a.mp4". A path without
	 * "/" is returned whole.
	 */
	private String getFileNameByDevPath(String path_dev_str)
	{
		String name_str = "";
		String[] items_str_array = path_dev_str.split("/");
		
		if(null != items_str_array && items_str_array.length > 0)
		{
			name_str = items_str_array[items_str_array.length - 1];
		}
		
		return name_str;
	}
	
	/**
	 * A "lock" info overrides the type, so a locked photo also becomes SOS. Any type other than
	 * "photo", including null, maps to VIDEO.
	 */
	private int getTypeByDevTypeAndSosInfo(String p_dev_type_str, String p_dev_info_str)
	{
		int c_type_i = RPFile.PHOTO;
		
		if(RPDBInfo.DEV_INFO_LOCK.equals(p_dev_info_str)) 
		{
			c_type_i = RPFile.SOS;
		} 
		else
		{
			if(RPDBInfo.DEV_TYPE_PHOTO.equals(p_dev_type_str)) 
			{
				c_type_i = RPFile.PHOTO;
			} 
			else 
			{
				c_type_i = RPFile.VIDEO;
			}		
		}
		
		return c_type_i;
	}
	
	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();

		buffer.append("[name=" + this.name + "]");
		buffer.append("[time=" + this.time + "]");
		buffer.append("[type=" + this.type + "]");
		buffer.append("[path_dev=" + this.path_dev + "]");
		
		return buffer.toString();
	}
	
	public RPFile(String path_dev, long time, String p_dev_type_str, String p_dev_info_str)
	{
		this.path_dev = path_dev;
		this.time = time;
		this.type = this.getTypeByDevTypeAndSosInfo(p_dev_type_str, p_dev_info_str);
		// path_dev must not be null, because splitting it would throw.
		this.name = this.getFileNameByDevPath(path_dev);
	}
	
	
	public String getName() 
	{
		return name;
	}
	
	public String getPath_dev() 
	{
		return path_dev;
	}
	
	public long getTime() 
	{
		return time;
	}
	
	public int getType() 
	{
		return type;
	}
	
	public void setName(String name) 
	{
		this.name = name;
	}
	
	public void setPath_dev(String path_dev) 
	{
		this.path_dev = path_dev;
	}
	
	public void setTime(long time) 
	{
		this.time = time;
	}
	
	public void setType(int type) 
	{
		this.type = type;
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
