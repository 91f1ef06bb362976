/*
 * Null-tolerant SQLite helpers for the RPDBInfo database, which is opened from
 * RPDBInfo.path_local.
 */
package com.rp.rpfiledatapool.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rp.rptool.util.RPLog;

import java.io.File;

public class RPDBHelper {

	public static void close(Cursor cursor) {
		if( null != cursor ) {
			cursor.close();
		}
	}

	public static void close(SQLiteDatabase db) {
		if( null != db ) {
			db.close();
		}
	}

	/**
	 * Logs and swallows any RuntimeException from rawQuery, so callers get null for both a null
	 * database and a failed query.
	 */
	public static Cursor executeQuery(SQLiteDatabase db, String sql) {
		Cursor cursor = null;
		if( null != db ) {
			try {
				cursor = db.rawQuery(sql, null);
			} catch (RuntimeException e) {
				RPLog.debug_log(0, "RPDBHelper", "jdoe test 数据库操作异常");

				e.printStackTrace();
			}				
		}

		return cursor;
	}

	/**
	 * RPDBInfo.path_local must be set before this call, or the path starts with "null".
	 */
	public static SQLiteDatabase getDatabase() {
		return SQLiteDatabase.openOrCreateDatabase(RPDBInfo.path_local + File.separator + RPDBInfo.name, null);
	}

}
