/*
 * Stores search keywords in keyword.db, in one table whose rows hold a search type, a key type, a
 * name and a count. Creating the database, or upgrading it from an older version, builds the table
 * and seeds ten product and nine supplier hot keywords; an upgrade drops the table first, user
 * keywords included. Each public load method picks one search type and key type pair and reads it
 * through loadData. addUserHot records a user keyword and caps each search type's user list.
 */
package com.bradelor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradelor.vo.HotWordVO;

import java.util.ArrayList;

public class KeywordDAO extends SQLiteOpenHelper{
	private static final String dbName = "keyword.db";
	/**
	 * Raising this number makes existing databases run onUpgrade, which rebuilds and reseeds the
	 * table.
	 */
	private static final int version = 3 ;
	private final static String TAG = KeywordDAO.class.getSimpleName();
	
	public KeywordDAO(Context context,String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	public KeywordDAO(Context context) {
		this(context,dbName,null,version);
	}

	/**
	 * keytype 0=hot 1=filter 2=user
	 * searchtype 0=product 1=supplier
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The positional inserts in this class depend on this column order: id, searchtype,
		// keytype, name, times.
		String sql = "create table if not exists search_keyword(id integer primary key autoincrement,searchtype tinyint ,keytype tinyint,name varchar(150),times smallint)";
		db.execSQL(sql);
		// Seeds through the db passed in, because the helper is still opening it here.
		init(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Drops every row, user keywords included, before recreating and reseeding.
		db.execSQL("drop table if exists search_keyword");
		String sql = "create table if not exists search_keyword(id integer primary key autoincrement,searchtype tinyint ,keytype tinyint,name varchar(150),times smallint)";
		db.execSQL(sql);
		init(db);
	}
	
	/**
	 * Inserts without checking for duplicates, so another call on the same database adds a second
	 * copy of every seed row.
	 */
	public void init(SQLiteDatabase db){
		// Seed rows have search type 0 (product), key type 0 (hot) and count 0.
		String sql = "insert into search_keyword values (null,0,0,'Tile',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Faucet',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Pipe',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Table',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Chair',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Cabinet',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Sofa',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Gift',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Cup',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,0,0,'Bottle',0)";
		db.execSQL(sql);
		
		// Rows from here on have search type 1 (supplier).
		sql = "insert into search_keyword values (null,1,0,'Towel Rack',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Pipe',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Pump',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Table',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Chair',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Clock',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Gift',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Cup',0)";
		db.execSQL(sql);
		sql = "insert into search_keyword values (null,1,0,'Dinnerware',0)";
		db.execSQL(sql);
	}
	
	/**
	 * Pairs used by the loaders, as (search type, key type): product hot (0,0), product filter
	 * (0,1), supplier hot (1,0), supplier filter (1,1), user product (0,2), user supplier (1,2).
	 * init seeds no key type 1 rows.
	 */
	public ArrayList<HotWordVO> loadProductHot(int fromrow){
		ArrayList<HotWordVO> list = new ArrayList<HotWordVO>();
		list.addAll(loadData(0, 0, 0));
		return list;
	}
	
	public ArrayList<HotWordVO> loadProductFilter(int fromrow){
		ArrayList<HotWordVO> list = new ArrayList<HotWordVO>();
		list.addAll(loadData(0, 0, 1));
		return list;
	}
	
	public ArrayList<HotWordVO> loadSupplierHot(int fromrow){
		ArrayList<HotWordVO> list = new ArrayList<HotWordVO>();
		list.addAll(loadData(0, 1, 0));
		return list;
	}

	public ArrayList<HotWordVO> loadSupplierFilter(int fromrow){
		ArrayList<HotWordVO> list = new ArrayList<HotWordVO>();
		list.addAll(loadData(0, 1, 1));
		return list;
	}
	
	public ArrayList<HotWordVO> loadUserProductHot(int fromrow){
		ArrayList<HotWordVO> list = new ArrayList<HotWordVO>();
		list.addAll(loadData(0, 0, 2));
		return list;
	}
	
	public ArrayList<HotWordVO> loadUserSupplierHot(int fromrow){
		ArrayList<HotWordVO> list = new ArrayList<HotWordVO>();
		list.addAll(loadData(0, 1, 2));
		return list;
	}
	public void addUserHot(int searchtype,String name){
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from search_keyword  where searchtype = ? and keytype = 2 ",
				new String[]{String.valueOf(searchtype)});
		// keep at most 15 user keywords: drop the oldest one
		if(cursor.getCount() > 14){
			// Takes the first row the query returns, with no ordering given.
			cursor.moveToNext();
			int id = cursor.getInt(0);
			// Eviction runs before the duplicate check: with 15 rows and a name already stored,
			// one row is deleted and none is added, leaving 14.
			db.execSQL("delete from search_keyword where id = ?",new String[]{String.valueOf(id)});
		}
		cursor.close();
		
		
		Cursor cursor2 = db.rawQuery("select * from search_keyword  where searchtype = ? and keytype = 2 and name = ? ",
				new String[]{String.valueOf(searchtype),name});
		// A name is stored once per search type as a user keyword, with a count of 1.
		if(cursor2.getCount() == 0){
			String sql = "insert into search_keyword values (null,?,2,?,1)";
			db.execSQL(sql,new String[]{String.valueOf(searchtype),name});
		}
		cursor2.close();
		db.close();
	}
	
	private ArrayList<HotWordVO> loadData(int fromrow,int searchtype,int keytype){
		ArrayList<HotWordVO> list = new ArrayList<HotWordVO>();
		SQLiteDatabase db = getReadableDatabase();
				
		// Rows are returned in query order, without a limit.
		Cursor cursor = db.rawQuery("select * from search_keyword " +
				" where searchtype = ? and keytype = ? " +
				"",new String[]{String.valueOf(searchtype),String.valueOf(keytype)});
		while (cursor.moveToNext()) {
			HotWordVO hotWordVO = new HotWordVO();
			hotWordVO.key = cursor.getString(cursor.getColumnIndex("name"));
			// Column 0 is the autoincrement id.
			hotWordVO.id = cursor.getInt(0);
			list.add(hotWordVO);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Logs id, name and search type of the first five keyword rows.
	 */
	public void test(){
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cursor = db.rawQuery("select * from search_keyword  limit 0,5 ", null);
		while (cursor.moveToNext()) {
			
			 int id = cursor.getInt(0);
			 Log.e("MyTest", id+":"+cursor.getString(cursor.getColumnIndex("name"))
					 +":"+cursor.getString(cursor.getColumnIndex("searchtype")));
		}

		cursor.close();
		db.close();
	}
}
