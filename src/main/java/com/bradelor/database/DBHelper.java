package com.bradelor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a ready-made database by name (as util.DatabaseUtil copies one from the assets): onCreate
 * and onUpgrade create nothing, so the tables must already be in the file.
 */
public class DBHelper extends SQLiteOpenHelper{
	private static final int version = 1 ;
	
	public DBHelper(Context context,String name) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
}
