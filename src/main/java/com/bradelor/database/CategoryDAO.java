/*
 * Opens my.db through DBHelper and logs the id and English name of the first five product category
 * rows.
 */
package com.bradelor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CategoryDAO{
	private String dbName = "my.db";
	
	private DBHelper helper;
	
	public CategoryDAO(Context context) {
		helper = new DBHelper(context,dbName);
	}
	
	public void test(){
		SQLiteDatabase db = helper.getReadableDatabase();
		
		// limit 0,5 means offset 0 and at most five rows.
		Cursor cursor = db.rawQuery("select * from dict_product_category  limit 0,5 ", null);
		while (cursor.moveToNext()) {
			
			 int id = cursor.getInt(0);
			 Log.e("MyTest", id+":"+cursor.getString(cursor.getColumnIndex("category_ename")));
		}

		cursor.close();
		db.close();
	}
}
