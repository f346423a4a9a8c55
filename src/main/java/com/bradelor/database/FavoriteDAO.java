/*
 * Keeps saved search names in favorite.db, each row holding a search type, a name and a count.
 * addProduct adds a name at most once per search type, and the load methods return all names of
 * one type joined by commas. The version is 2, and upgrading from an older one drops and recreates
 * the table, which removes stored favorites.
 */
package com.bradelor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDAO extends SQLiteOpenHelper{
	private static final String dbName = "favorite.db";
	private static final int version = 2 ;
	private final static String TAG = FavoriteDAO.class.getSimpleName();
	
	public FavoriteDAO(Context context,String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	public FavoriteDAO(Context context) {
		this(context,dbName,null,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists favorite(id integer primary key autoincrement,searchtype tinyint ,name varchar(150),times smallint)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("drop table if exists favorite");
		String sql = "create table if not exists favorite(id integer primary key autoincrement,searchtype tinyint ,name varchar(150),times smallint)";
		db.execSQL(sql);
	}
	
	/**
	 * Seeds two names with search type 0; since addProduct skips duplicates, calling it again adds
	 * nothing.
	 */
	public void init(){
		addProduct(0,"92157");
		addProduct(0,"17266");
	}
	
	/**
	 * Search types passed here and below: 0 for loadProduc, 1 for loadSupplier, 2 for loadBooth.
	 */
	public String loadProduc(int fromrow){
		return loadData(0,0);
	}
	
	public String loadSupplier(int fromrow){
		return loadData(0,1);
	}
	
	public String loadBooth(int fromrow){
		return loadData(0, 2);
	}
	
	public void addProduct(int searchtype,String name){
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from favorite  where searchtype = ? and name = ? ",
				new String[]{String.valueOf(searchtype),name});
		if(cursor.getCount() == 0){
			// Values are positional: a null id takes the next autoincrement value, and times
			// starts at 1.
			String sql = "insert into favorite values (null,?,?,1)";
			db.execSQL(sql,new String[]{String.valueOf(searchtype),name});
		}
		cursor.close();
		db.close();
	}
	
	private String loadData(int fromrow,int searchtype){
		String str = "";
		SQLiteDatabase db = getReadableDatabase();
				
		Cursor cursor = db.rawQuery("select * from favorite " +
				" where searchtype = ? " +
				" ",new String[]{String.valueOf(searchtype)});
		while (cursor.moveToNext()) {
			// The first name is taken as is and later ones are appended after a comma, giving for
			// example 92157,17266; with no rows the initial value is returned.
			if("".equalsIgnoreCase(str)){
				str = cursor.getString(cursor.getColumnIndex("name"));
			}else{
				str = str+","+cursor.getString(cursor.getColumnIndex("name"));
			}
		}
		cursor.close();
		return str;
	}
}
