/*
 * Creates and migrates the local SQLite database canton.db through one shared SQLiteOpenHelper. A
 * fresh install creates the three base tables in onCreate and then replays the migration steps
 * from version 1000 up to DATABASE_VERSION, so new and upgraded installs end with the same schema.
 * Existing databases reach that schema through onUpgrade, which walks the versions one at a time.
 */
package com.bradelor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /** 当前版本 */
    private static final int DATABASE_VERSION = 1004;
    /** 数据库的名字 */
    private static final String DATABASE_NAME = "canton.db";
    private static DBHelper instance = null;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent callers share one helper; the first caller's context is kept and
     * later context arguments are ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS favo_product(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "productId INTEGER, " +
                "productName VARCHAR, " +
                "productImg VARCHAR, " +
                "logos VARCHAR, " +
                "fob VARCHAR, " +
                "moq VARCHAR, " +
                "fairNo VARCHAR, " +
                "location VARCHAR, " +
                "favoDate VARCHAR, " +
                "note VARCHAR )");
        db.execSQL("CREATE TABLE IF NOT EXISTS favo_supplier(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "companyId INTEGER, " +
                "sellerId INTEGER, " +
                "companyName VARCHAR, " +
                "imgs VARCHAR, " +
                "mainProducts VARCHAR, " +
                "companyType VARCHAR, " +
                "companyLogo VARCHAR, " +
                "location VARCHAR, " +
                "favoDate VARCHAR, " +
                "note VARCHAR )");
        db.execSQL("CREATE TABLE IF NOT EXISTS history_product(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "productId INTEGER, " +
                "productName VARCHAR, " +
                "productImg VARCHAR )");
        // Treats a new database as version 1000, so the message table and later tables come only
        // from the upgrade steps; a fresh install runs steps 1000, 1001, 1002 and 1003 in that
        // order.
        onUpgrade(db, 1000, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Pass i applies the step that moves the schema from version i toward i+1; for example,
        // oldVersion 1002 to 1004 runs i = 1002, then i = 1003.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1000:
                    upgradeToVersion1001(db);
                    break;
                case 1001:
                    upgradeToVersion1002(db);
                case 1002:
                    upgradeToVersion1003(db);
                    break;
                case 1003:
                    upgradeToVersion1004(db);
                    break;
            }
        }
    }

    private void upgradeToVersion1001(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS message(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title VARCHAR, " +
                "content VARCHAR, " +
                "messageId VARCHAR, " +
                "urlType VARCHAR, " +
                "urlValue VARCHAR, " +
                "createDate VARCHAR, " +
                "status VARCHAR)");
    }
    private void upgradeToVersion1002(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS channel_version(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "version INTEGER, " +
                "channel VARCHAR, " +
                "status INTEGER )");
    }
    private void upgradeToVersion1003(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS record(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type INTEGER, " +
                "value VARCHAR)");
    }

    /**
     * Needs the message table from the 1000 step, and existing rows get type '1' through the
     * column default.
     */
    private void upgradeToVersion1004(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE message ADD COLUMN type VARCHAR DEFAULT '1'");
    }
}
