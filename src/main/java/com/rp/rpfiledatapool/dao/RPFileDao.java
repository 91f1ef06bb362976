/*
 * Reads file records from the SQLite table named by RPDBInfo.DB_TABLE. One private helper runs a
 * query and returns its single count, and the other maps each row to an RPFile. The public methods
 * build SQL sorted by newest time first, with LIMIT and OFFSET for paging. Each helper gets the
 * database from RPDBHelper and closes both cursor and database after reading.
 */
package com.rp.rpfiledatapool.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rp.rpfiledatapool.db.RPDBHelper;
import com.rp.rpfiledatapool.db.RPDBInfo;
import com.rp.rpfiledatapool.model.RPFile;

import java.util.ArrayList;
import java.util.List;

public class RPFileDao 
{
	private int getAllFilesCountWithSQL(String p_sql_str) 
	{
		int count_i = 0;

		SQLiteDatabase  db = RPDBHelper.getDatabase();
		
		// With no database or an empty query, nothing is run and the count stays 0.
		if( null != db && null != p_sql_str && !"".equals(p_sql_str) ) 
		{
			Cursor cursor = RPDBHelper.executeQuery(db, p_sql_str);
	
			// COUNT(*) returns exactly one row, so column 0 of the first row is the count.
			cursor.moveToFirst();
			count_i = cursor.getInt(0);
	
			RPDBHelper.close(cursor);
			RPDBHelper.close(db);
		}
		
		return count_i;
	}
	
	private List<RPFile> getFilesWithSQL(String p_sql_str) 
	{
		SQLiteDatabase db = RPDBHelper.getDatabase();
		
		// This stays null when there is no database, so callers get null for that case and an
		// empty list for a table with no rows.
		List<RPFile> list_file_rpt = null;
		
		if( null != db && null != p_sql_str && !"".equals(p_sql_str) ) 
		{
			list_file_rpt = new ArrayList<RPFile>();
			Cursor cursor = RPDBHelper.executeQuery(db, p_sql_str);
	
			// Columns are read by position 0 to 3, following the COL_0 to COL_3 order in
			// RPDBInfo.
			while(cursor.moveToNext()) 
			{
				String path_dev_str = cursor.getString(0);
				long time_ull = cursor.getLong(1);
				String type_str = cursor.getString(2);
				String info_str = cursor.getString(3);
				
				RPFile itemFile = new RPFile(path_dev_str, time_ull, type_str, info_str);
				list_file_rpt.add(itemFile);
				new StringBuilder().append("TMP FILE : ").append(itemFile);
			}
	
			RPDBHelper.close(cursor);
			RPDBHelper.close(db);
		}
		
		return list_file_rpt;
	}
	
	public int getAllFilesCount()
	{
		return this.getAllFilesCountWithSQL("SELECT COUNT(*) FROM " + RPDBInfo.DB_TABLE);
	}
	
	public List<RPFile> getAllFilesOrderByTime() 
	{
		return this.getFilesWithSQL("SELECT * FROM " + RPDBInfo.DB_TABLE + " ORDER BY " + RPDBInfo.COL_1_TIME_ULL + " DESC");
	}
	
	public List<RPFile> getFilesOrderByTimeIndexAndLength(int pos_index_i, int length_i)
	{
		
		// For example, pos_index_i 20 and length_i 10 give LIMIT 10 OFFSET 20, which selects the
		// 21st to 30th newest files.
		return this.getFilesWithSQL("SELECT * FROM " + RPDBInfo.DB_TABLE + " ORDER BY " + RPDBInfo.COL_1_TIME_ULL + " DESC" + " LIMIT " + length_i + " OFFSET " + pos_index_i);
	}
	
	public List<RPFile> getFilesOrderByTimeWithLength(int length_i)
	{
		return this.getFilesOrderByTimeIndexAndLength(0, length_i);
	}
}
