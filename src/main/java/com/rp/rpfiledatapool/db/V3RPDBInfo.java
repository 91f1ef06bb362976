package com.rp.rpfiledatapool.db;

/**
 * Names of the table, columns and stored values that V3RPFileDao and V3RPFile use.
 */
public class V3RPDBInfo
{
	public static final String DB_TABLE 			= "CdrFile";

	public static final String COL_0_FILE_STR 		= "file";
	public static final String COL_1_TIME_ULL 		= "time";
	public static final String COL_2_TYPE_STR		= "type";
	public static final String COL_3_INFO_STR		= "info";

	public static final String DEV_TYPE_PHOTO		= "photo";
	public static final String DEV_TYPE_VIDEO		= "video";

	public static final String DEV_INFO_LOCK		= "lock";
	public static final String DEV_INFO_NORMAL		= "normal";
	
	public static String name		= "sunix.db";//名字
	/**
	 * path_local must be assigned before V3RPDBHelper.getDatabase, which appends name to it.
	 */
	public static String path_url;
	public static String path_local;
}
