/*
 * Reads products from product.db at version 1 with empty onCreate and onUpgrade, so the product
 * table must already exist in the file. productList returns up to twenty products whose names
 * contain "led", copying id, name, images and FOB price range into DTOs and setting an empty logo.
 * The database is closed once the list is built.
 */
package com.bradelor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bradelor.vo.ProductSearchDTO;

import java.util.ArrayList;

public class ProductDAO extends SQLiteOpenHelper{
	private static final String dbName = "product.db";
	private static final int version = 1 ;
	private final static String TAG = ProductDAO.class.getSimpleName();
	
	public ProductDAO(Context context,String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	public ProductDAO(Context context) {
		this(context,dbName,null,version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		
	}
	
	public ArrayList<ProductSearchDTO> productList(){
		ArrayList<ProductSearchDTO> listData = new ArrayList<ProductSearchDTO>();
		
		SQLiteDatabase db = getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from product " +
				" where name like ? " +
				" limit 0,20",new String[]{"%led%"});
		Log.e(TAG, cursor.getCount()+" = find");
		while (cursor.moveToNext()) {
			ProductSearchDTO row = new ProductSearchDTO();
			// Columns are looked up by name, so column order in the table does not matter here.
			row.setProductId(cursor.getInt(cursor.getColumnIndex("product_id")));
			// Concatenating with an empty string turns a null name into the text "null".
			row.setProductNameTitle(cursor.getString(cursor.getColumnIndex("name"))+"");
			row.setImgs(cursor.getString(cursor.getColumnIndex("imgs")));
			row.setLogo("");
			row.setFobPriceFrom(cursor.getDouble(cursor.getColumnIndex("fob_price_from")));
			row.setFobPriceTo(cursor.getDouble(cursor.getColumnIndex("fob_price_to")));
			listData.add(row);
		}
		cursor.close();
		db.close();
		return listData;
	}
	
	private String loadData(int fromrow,int searchtype){
		String str = "";
		SQLiteDatabase db = getReadableDatabase();
				
		Cursor cursor = db.rawQuery("select * from favorite " +
				" where searchtype = ? " +
				" ",new String[]{String.valueOf(searchtype)});
		while (cursor.moveToNext()) {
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
