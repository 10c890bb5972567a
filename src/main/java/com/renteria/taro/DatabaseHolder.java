/*
 * Keeps one shared SQLiteOpenHelper and a database opened on demand. init must run before open,
 * since open dereferences helper. open opens the database once and later calls reuse it. Table
 * creation and upgrade are handed to AppDataStore.
 */
package com.renteria.taro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHolder
{
	static DbHelper helper;
	static SQLiteDatabase db;
	
	static void init(Context ctx) {
		// Cleared so the next open uses the newly created helper.
		db = null;
		helper = new DbHelper(ctx);
		AppDataStore.initialize();
	}
	static void open()
	{
        
		if(db==null)
		{
			db =  helper.getReadableDatabase();
		}
		
	}
	
	static class DbHelper extends SQLiteOpenHelper {
		
		static final int DB_Ver=1;
		static final String DB_NAME ="db.data";
        
         public DbHelper(Context context) {
                 super(context, DB_NAME, null, DB_Ver);
         }
         @Override
         public void onCreate(SQLiteDatabase db) {
        	 AppDataStore.createTable(db);
         }
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			AppDataStore.dropTable(db);	
		}
         
 }
}
