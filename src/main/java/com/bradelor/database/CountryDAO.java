/*
 * Reads the country list from country.db at version 1. onCreate and onUpgrade do nothing, so the
 * dict_country table must already exist in the file when countryList runs.
 */
package com.bradelor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradelor.vo.CountryVO;

import java.util.ArrayList;

public class CountryDAO extends SQLiteOpenHelper{
	private static final String dbName = "country.db";
	private static final int version = 1 ;
	private final static String TAG = CountryDAO.class.getSimpleName();
	
	public CountryDAO(Context context,String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	public CountryDAO(Context context) {
		this(context,dbName,null,version);
	}

	/**
	 * 如果数据库不存在时才执行
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
	
	public ArrayList<CountryVO> countryList(){
		ArrayList<CountryVO> listData = new ArrayList<CountryVO>();
		SQLiteDatabase db = getReadableDatabase();
		
		// The getInt and getString indexes below depend on this column order: id, code, English
		// name.
		Cursor cursor = db.rawQuery("select country_id,country_code,country_en_name from dict_country ", null);
		Log.e(TAG, cursor.getCount()+" = find");
		while (cursor.moveToNext()) {
			CountryVO row = new CountryVO();
			row.countryId = cursor.getInt(0);
			// The country code is read as an integer.
			row.countryCode = cursor.getInt(1);
			row.countryEnName = cursor.getString(2);
			listData.add(row);
		}
		cursor.close();
		// The database is closed after each call and reopened by the next one.
		db.close();
		return listData;
	}
}
