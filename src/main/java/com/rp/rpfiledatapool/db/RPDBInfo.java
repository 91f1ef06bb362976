/*
 * Table, column and value names shared with RPDBHelper.
 */
package com.rp.rpfiledatapool.db;

public class RPDBInfo {
	public static final String DB_TABLE = "MediaFile";
	public static final String DB_TABLE_FOR_TP = "MediaFile100";
	public static final String COL_0_ID_STR	= "id";
	public static final String COL_0_FILE_STR 	= "file";
	public static final String COL_1_TIME_ULL 	= "time";
	public static final String COL_2_TYPE_STR	= "type";
	public static final String COL_3_INFO_STR	= "info";
	
	/**
	 * Values stored in the type column.
	 */
	public static final String DEV_TYPE_PHOTO	= "photo";
	public static final String DEV_TYPE_VIDEO	= "video";

	/**
	 * Values stored in the info column; "lock" marks a locked file.
	 */
	public static final String DEV_INFO_LOCK	= "lock";
	public static final String DEV_INFO_NORMAL	= "normal";
	
	/**
	 * Mutable; RPDBHelper joins path_local and name into the database path when it opens it.
	 */
	public static String name		= "sunxi.db";
	public static String path_url;
	public static String path_local;

}
