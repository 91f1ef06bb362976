/*
 * Opens, queries and closes the V3RPDBInfo database without null checks or exception handling in
 * the close methods, so callers must pass open, non-null objects and handle rawQuery failures.
 */
package com.rp.rpfiledatapool.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class V3RPDBHelper 
{
	public static void close(Cursor cursor) 
	{
		cursor.close();
	}

	public static void close(SQLiteDatabase db) 
	{
		db.close();
	}

	public static Cursor executeQuery(SQLiteDatabase db, String sql) 
	{
		Cursor cursor = null;
		
		if( null != db )
		{
			cursor = db.rawQuery(sql, null);
		}

		return cursor;
	}

	public static SQLiteDatabase getDatabase() 
	{
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(V3RPDBInfo.path_local + File.separator + V3RPDBInfo.name, null);

		return db;
	}

}
