/*
 * Holds the table names, CREATE TABLE statements and fixed query strings for the app's local
 * SQLite store. The table-name constants feed both the create statements and the queries, so
 * changing one changes every statement built from it. Each INSERT passes null as its first value
 * so SQLite assigns the AUTOINCREMENT id, and the remaining placeholders bind by position, so
 * callers must pass values in column order.
 */
package com.bradelor.db;

public class SQL {

    /********** 表名定义 *****************/
    public static final String T_MESSAGE = "message";
    public static final String T_FAVO_PRODUCT = "favo_product";
    public static final String T_FAVO_SUPPLIER = "favo_supplier";
    public static final String T_HISTORY_PRODUCT = "history_product";
    public static final String T_CHANNEL_VERSION = "channel_version";
    public static final String T_RECORD = "record";

    /************* 建表语句 **********************/
    public static final String CREATE_MESSAGE = "CREATE TABLE IF NOT EXISTS " + T_MESSAGE
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, content VARCHAR, " +
            "messageId VARCHAR, urlType VARCHAR, urlValue VARCHAR, createDate VARCHAR, status VARCHAR)";

    /**
     * IF NOT EXISTS leaves an existing table untouched when the statement runs again.
     */
    public static final String CREATE_FAVO_PRODUCT = "CREATE TABLE IF NOT EXISTS " + T_FAVO_PRODUCT
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, productId INTEGER, productName VARCHAR, " +
            "productImg VARCHAR, logos VARCHAR, fob VARCHAR, moq VARCHAR, fairNo VARCHAR, location VARCHAR, " +
            "favoDate VARCHAR, note VARCHAR )";

    public static final String CREATE_FAVO_SUPPLIER = "CREATE TABLE IF NOT EXISTS " + T_FAVO_SUPPLIER
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, companyId INTEGER, sellerId INTEGER, companyName VARCHAR, " +
            "imgs VARCHAR, mainProducts VARCHAR, companyType VARCHAR, companyLogo VARCHAR, location VARCHAR, " +
            "favoDate VARCHAR, note VARCHAR )";

    public static final String CREATE_HISTORY_PRODUCT = "CREATE TABLE IF NOT EXISTS " + T_HISTORY_PRODUCT
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, productId INTEGER, productName VARCHAR, productImg VARCHAR )";

    /**
     * status is an INTEGER here; DBManager writes 0 on insert and 1 on update.
     */
    public static final String CREATE_CHANNEL_VERSION = "CREATE TABLE IF NOT EXISTS " + T_CHANNEL_VERSION
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, channel VARCHAR, status INTEGER )";

    public static final String CREATE_RECORD = "CREATE TABLE IF NOT EXISTS " + T_RECORD
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, value VARCHAR)";


    /************* 语句 **********************/

    public static final String MESSAGE_SELECT = "SELECT * FROM " + T_MESSAGE + " ORDER BY id desc limit 50";
    /**
     * Unread means status equal to the text '0'; status is a VARCHAR column and DBManager marks
     * read messages with the string '1'.
     */
    public static final String MESSAGE_NOT_READ_COUNT = "select count(1) from message where status = '0'";
    public static final String MESSAGE_INSERT = "INSERT INTO " + T_MESSAGE
            + " VALUES(null, ?,?,?,?,?,?,?,?)";

    /**
     * No ORDER BY or limit; DBManager appends Limit and Offset to it for paging.
     */
    public static final String HISTORY_PRODUCT_SELECT = "SELECT * FROM " + T_HISTORY_PRODUCT;
    public static final String HISTORY_PRODUCT_INSERT = "INSERT INTO " + T_HISTORY_PRODUCT
            + " VALUES(null,?,?,?)";
    public static final String FAVO_PRODUCT_SELECT = "SELECT * FROM " + T_FAVO_PRODUCT + " ORDER BY id";
    public static final String FAVO_PRODUCT_INSERT = "INSERT INTO " + T_FAVO_PRODUCT
            + " VALUES(null,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Three placeholders after the null id: version, channel and status.
     */
    public static final String CHANNEL_VERSION_INSERT = "INSERT INTO " + T_CHANNEL_VERSION
            + " VALUES(null,?,?,?)";

    public static final String FAVO_SUPPLIER_SELECT = "SELECT * FROM " + T_FAVO_SUPPLIER
            + " ORDER BY id";

    public static final String FAVO_SUPPLIER_INSERT = "INSERT INTO " + T_FAVO_SUPPLIER
            + " VALUES(null,?,?,?,?,?,?,?,?,?,?)";


    /**
     * DBManager appends Limit 5 to this when reading records.
     */
    public static final String RECORD_SELECT = "SELECT * FROM " + T_RECORD;
    public static final String RECORD_INSERT = "INSERT INTO " + T_RECORD
            + " VALUES(null,?,?)";
}
