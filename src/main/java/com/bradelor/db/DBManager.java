/*
 * Stores and reads the app's local data in one SQLite database: messages, favorite products and
 * suppliers, browsed product history, channel-version flags and short records. Every method works
 * on the single SQLiteDatabase handle held in db, which is either opened here through DBHelper or
 * handed in by the caller. Each write runs between beginTransaction, setTransactionSuccessful and
 * endTransaction, so a statement that throws leaves nothing committed. Reads turn cursor rows into
 * DTOs through the cursorTo* mappers. Single-row lookups go through findOne, which returns a
 * cursor already on its first row or null, and each lookup method closes that cursor after mapping
 * it.
 */
package com.bradelor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bradelor.vo.local.ChannelVersionDTO;
import com.bradelor.vo.local.FavoProductDTO;
import com.bradelor.vo.local.FavoSupplierDTO;
import com.bradelor.vo.local.HistoryProductDTO;
import com.bradelor.vo.local.MessageDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
    private DBHelper helper;
    /**
     * Shared handle for every query and transaction below; no method here closes it.
     */
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context);
        // Opens the writable database up front so every later call can use db directly.
        db = helper.getWritableDatabase();
    }

    /**
     * Lets a caller share an already opened helper and database; both are stored as given, without
     * checks.
     */
    public DBManager(DBHelper dbHelper, SQLiteDatabase db) {
        this.helper = dbHelper;
        this.db = db;
    }


    /**
     * add message
     *
     * @param messageDTO
     */
    public void addMessage(MessageDTO messageDTO) {
        db.beginTransaction(); // 开始事务
        try {
            // Arguments bind positionally to MESSAGE_INSERT's placeholders, so their order must
            // follow the table's column order after id.
            db.execSQL(SQL.MESSAGE_INSERT, new Object[]{messageDTO.getTitle(), messageDTO.getContent(), messageDTO.getMessageId(),
                    messageDTO.getUrlType(), messageDTO.getUrlValue(), messageDTO.getCreateDate(), messageDTO.getStatus(),
                    messageDTO.getType()});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    public MessageDTO queryMessage(MessageDTO messageDTO) {
        MessageDTO result = null;
        String where = "";
        String[] selArgs = new String[0];
        // The row id wins when set; messageId is used only when id is null.
        if (messageDTO.getId() != null) {
            where = "id = ?";
            selArgs = new String[]{"" + messageDTO.getId()};
        } else if (messageDTO.getMessageId() != null) {
            where = "messageId = ?";
            selArgs = new String[]{"" + messageDTO.getMessageId()};
        }
        // With neither id set, the selection stays empty and the args array empty, so the lookup
        // is not narrowed by any id.
        Cursor c = findOne(false, SQL.T_MESSAGE, null, where, selArgs, null, null, null, null);
        // findOne gives null when nothing matches, so result stays null and the caller must handle
        // a null return.
        if (c != null) {
            result = cursorToMessage(c);
            c.close();
        }
        return result;
    }

    /**
     * 标记为已读
     *
     * @param messageDTO
     */
    public void updateMessage(MessageDTO messageDTO) {
        db.beginTransaction(); // 开始事务
        try {
            ContentValues cv = new ContentValues();
            // Status '1' is the read value, while getNotReadMessageCount counts only rows with
            // '0'; every row sharing this messageId is updated.
            cv.put("status", "1");
            db.update(SQL.T_MESSAGE, cv, "messageId = ?", new String[]{"" + messageDTO.getMessageId()});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /**
     * 删除
     *
     * @param messageDTO
     */
    public void deleteMessage(MessageDTO messageDTO) {
        db.beginTransaction(); // 开始事务
        try {
            // Removes every row with this messageId, not only one.
            db.delete(SQL.T_MESSAGE, "messageId = ?", new String[]{"" + messageDTO.getMessageId()});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /**
     * 删除
     */
    public void deleteMessages() {
        db.beginTransaction(); // 开始事务
        try {
            // A null where clause deletes all rows of the message table.
            db.delete(SQL.T_MESSAGE, null, null);
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }


    /**
     * query the latest 50 messages, return list
     *
     * @return List<MessageDTO>
     */
    public List<MessageDTO> getMessages() {
        List<MessageDTO> messageDTOs = new ArrayList<MessageDTO>();
        // MESSAGE_SELECT orders by id descending with limit 50, so the list holds the 50 most
        // recently inserted rows, newest first.
        Cursor c = db.rawQuery(SQL.MESSAGE_SELECT, null);
        while (c.moveToNext()) {
            MessageDTO messageDTO = cursorToMessage(c);
            messageDTOs.add(messageDTO);
        }
        c.close();
        return messageDTOs;
    }

    /**
     * 未读消息数量
     *
     * @return
     */
    public int getNotReadMessageCount() {
        Cursor c = db.rawQuery(SQL.MESSAGE_NOT_READ_COUNT, null);
        int count = 0;
        // An aggregate without GROUP BY yields one row; the guard keeps 0 if the cursor is empty
        // anyway.
        if (c.moveToNext()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }


    /**
     * 游标转换为对象
     *
     * @param c
     * @return
     */
    public MessageDTO cursorToMessage(Cursor c) {
        // Maps only the row the cursor is on; callers position it first, either in a moveToNext
        // loop or through findOne.
        MessageDTO messageDTO = new MessageDTO();
        messageDTO.setId(c.getInt(c.getColumnIndex("id")));
        messageDTO.setMessageId(c.getString(c.getColumnIndex("messageId")));
        messageDTO.setTitle(c.getString(c.getColumnIndex("title")));
        messageDTO.setContent(c.getString(c.getColumnIndex("content")));
        messageDTO.setUrlType(c.getString(c.getColumnIndex("urlType")));
        messageDTO.setUrlValue(c.getString(c.getColumnIndex("urlValue")));
        messageDTO.setStatus(c.getString(c.getColumnIndex("status")));
        messageDTO.setCreateDate(c.getString(c.getColumnIndex("createDate")));
        messageDTO.setType(c.getString(c.getColumnIndex("type")));
        return messageDTO;
    }

    /********************************************************ProductFavo******************************************************************/

    /**
     * @return List<FavoProductDTO>
     */
    public List<FavoProductDTO> getFavoProducts() {
        List<FavoProductDTO> favoProductDTOs = new ArrayList<FavoProductDTO>();
        // FAVO_PRODUCT_SELECT orders by id ascending, so the oldest favorite comes first.
        Cursor c = db.rawQuery(SQL.FAVO_PRODUCT_SELECT, null);
        while (c.moveToNext()) {
            FavoProductDTO favoProductDTO = cursorToFavoProduct(c);
            favoProductDTOs.add(favoProductDTO);
        }
        c.close();
        return favoProductDTOs;
    }

    /**
     * 游标转换为对象
     *
     * @param c
     * @return
     */
    public FavoProductDTO cursorToFavoProduct(Cursor c) {
        FavoProductDTO favoProductDTO = new FavoProductDTO();
        favoProductDTO.setId(c.getInt(c.getColumnIndex("id")));
        favoProductDTO.setProductId(c.getInt(c.getColumnIndex("productId")));
        favoProductDTO.setProductName(c.getString(c.getColumnIndex("productName")));
        favoProductDTO.setProductImg(c.getString(c.getColumnIndex("productImg")));
        favoProductDTO.setLogos(c.getString(c.getColumnIndex("logos")));
        favoProductDTO.setFob(c.getString(c.getColumnIndex("fob")));
        favoProductDTO.setMoq(c.getString(c.getColumnIndex("moq")));
        favoProductDTO.setFairNo(c.getString(c.getColumnIndex("fairNo")));
        favoProductDTO.setLocation(c.getString(c.getColumnIndex("location")));
        favoProductDTO.setFavoDate(c.getString(c.getColumnIndex("favoDate")));
        favoProductDTO.setNote(c.getString(c.getColumnIndex("note")));
        return favoProductDTO;
    }

    /**
     * The id argument is compared with the productId column, not the row's own id; if several rows
     * share a productId, only the first is mapped.
     */
    public FavoProductDTO queryFavoProduct(int id) {
        FavoProductDTO result = null;
        String where = "productId = ?";
        String[] selArgs = new String[]{"" + id};
        Cursor c = findOne(false, SQL.T_FAVO_PRODUCT, null, where, selArgs, null, null, null, null);
        if (c != null) {
            result = cursorToFavoProduct(c);
            c.close();
        }
        return result;
    }

    /**
     * 添加
     *
     * @param productDTO FavoProductDTO
     */
    public void addFavoProduct(FavoProductDTO productDTO) {
        db.beginTransaction(); // 开始事务
        try {
            // Values bind positionally to FAVO_PRODUCT_INSERT, so this order must match the column
            // order after id.
            db.execSQL(SQL.FAVO_PRODUCT_INSERT, new Object[]{productDTO.getProductId(),
                    productDTO.getProductName(), productDTO.getProductImg(),
                    productDTO.getLogos(), productDTO.getFob(), productDTO.getMoq(),
                    productDTO.getFairNo(), productDTO.getLocation(),
                    productDTO.getFavoDate(), productDTO.getNote()
            });
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /**
     * 删除
     *
     * @param prodId int
     */
    public void deleteFavoProduct(int prodId) {
        db.beginTransaction(); // 开始事务
        try {
            // Deletes by productId, so every favorite row for that product goes.
            db.delete(SQL.T_FAVO_PRODUCT, "productId = ?", new String[]{"" + prodId});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /********************************************************SupplierFavo******************************************************************/

    /**
     * @return List<FavoSupplierDTO>
     */
    public List<FavoSupplierDTO> getFavoSuppliers() {
        List<FavoSupplierDTO> favoSupplierDTOs = new ArrayList<FavoSupplierDTO>();
        // FAVO_SUPPLIER_SELECT orders by id ascending, oldest favorite first.
        Cursor c = db.rawQuery(SQL.FAVO_SUPPLIER_SELECT, null);
        while (c.moveToNext()) {
            FavoSupplierDTO favoSupplierDTO = cursorToFavoSupplier(c);
            favoSupplierDTOs.add(favoSupplierDTO);
        }
        c.close();
        return favoSupplierDTOs;
    }

    /**
     * 游标转换为对象
     *
     * @param c
     * @return
     */
    public FavoSupplierDTO cursorToFavoSupplier(Cursor c) {
        FavoSupplierDTO favoSupplierDTO = new FavoSupplierDTO();
        favoSupplierDTO.setId(c.getInt(c.getColumnIndex("id")));
        favoSupplierDTO.setCompanyId(c.getInt(c.getColumnIndex("companyId")));
        favoSupplierDTO.setSellerId(c.getInt(c.getColumnIndex("sellerId")));
        favoSupplierDTO.setCompanyName(c.getString(c.getColumnIndex("companyName")));
        favoSupplierDTO.setImgs(c.getString(c.getColumnIndex("imgs")));
        favoSupplierDTO.setMainProducts(c.getString(c.getColumnIndex("mainProducts")));
        favoSupplierDTO.setCompanyType(c.getString(c.getColumnIndex("companyType")));
        favoSupplierDTO.setCompanyLogo(c.getString(c.getColumnIndex("companyLogo")));
        favoSupplierDTO.setLocation(c.getString(c.getColumnIndex("location")));
        favoSupplierDTO.setFavoDate(c.getString(c.getColumnIndex("favoDate")));
        favoSupplierDTO.setNote(c.getString(c.getColumnIndex("note")));
        return favoSupplierDTO;
    }

    /**
     * Matches on sellerId, not companyId or the row id.
     */
    public FavoSupplierDTO queryFavoSupplier(int id) {
        FavoSupplierDTO result = null;
        String where = "sellerId = ?";
        String[] selArgs = new String[]{"" + id};
        Cursor c = findOne(false, SQL.T_FAVO_SUPPLIER, null, where, selArgs, null, null, null, null);
        if (c != null) {
            result = cursorToFavoSupplier(c);
            c.close();
        }
        return result;
    }

    /**
     * 添加
     *
     * @param productDTO FavoSupplierDTO
     */
    public void addFavoSupplier(FavoSupplierDTO productDTO) {
        db.beginTransaction(); // 开始事务
        try {
            // The parameter named productDTO carries supplier data; values bind positionally,
            // companyId then sellerId and the rest in column order.
            db.execSQL(SQL.FAVO_SUPPLIER_INSERT, new Object[]{productDTO.getCompanyId(), productDTO.getSellerId(),
                    productDTO.getCompanyName(), productDTO.getImgs(), productDTO.getMainProducts(),
                    productDTO.getCompanyType(), productDTO.getCompanyLogo(), productDTO.getLocation(),
                    productDTO.getFavoDate(), productDTO.getNote()
            });
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /**
     * 删除
     *
     * @param sellerId int
     */
    public void deleteFavoSupplier(int sellerId) {
        db.beginTransaction(); // 开始事务
        try {
            db.delete(SQL.T_FAVO_SUPPLIER, "sellerId = ?", new String[]{"" + sellerId});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /********************************************************HistoryProduct******************************************************************/

    public void addHistoryProduct(HistoryProductDTO historyProductDTO) {
        // Checks for an existing row with this productId first; when one exists nothing is
        // inserted and its stored name and image stay as they were.
        HistoryProductDTO dto = queryHistoryProduct(historyProductDTO.getProductId());
        if (dto == null) {
            db.beginTransaction(); // 开始事务
            try {
                db.execSQL(SQL.HISTORY_PRODUCT_INSERT, new Object[]{historyProductDTO.getProductId(),
                        historyProductDTO.getProductName(), historyProductDTO.getProductImg()
                });
                db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
            } finally {
                db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
            }
        }
    }

    /**
     * @return List<HistoryProductDTO>
     */
    public List<HistoryProductDTO> getHistoryProducts(int pageIndex, int pageSize) {
        List<HistoryProductDTO> historyProductDTOs = new ArrayList<HistoryProductDTO>();
        // pageIndex is zero-based: pageIndex 2 with pageSize 10 builds Limit 10 Offset 20, the
        // 21st to 30th rows. HISTORY_PRODUCT_SELECT has no ORDER BY, so page contents follow the
        // order SQLite returns.
        String sql = SQL.HISTORY_PRODUCT_SELECT + " Limit " + String.valueOf(pageSize) + " Offset "
                + String.valueOf(pageIndex * pageSize);
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            HistoryProductDTO historyProductDTO = cursorToHistoryProduct(c);
            historyProductDTOs.add(historyProductDTO);
        }
        c.close();
        return historyProductDTOs;
    }

    /**
     * @param productId
     * @return HistoryProductDTO
     */
    public HistoryProductDTO queryHistoryProduct(Integer productId) {
        HistoryProductDTO result = null;
        String where = "productId = ?";
        // Concatenation turns a null productId into the string "null".
        String[] selArgs = new String[]{"" + productId};
        Cursor c = findOne(false, SQL.T_HISTORY_PRODUCT, null, where, selArgs, null, null, null, null);
        if (c != null) {
            result = cursorToHistoryProduct(c);
            c.close();
        }
        return result;
    }


    /**
     * 游标转换为对象
     *
     * @param c
     * @return
     */
    private HistoryProductDTO cursorToHistoryProduct(Cursor c) {
        HistoryProductDTO historyProductDTO = new HistoryProductDTO();
        historyProductDTO.setId(c.getInt(c.getColumnIndex("id")));
        historyProductDTO.setProductId(c.getInt(c.getColumnIndex("productId")));
        historyProductDTO.setProductName(c.getString(c.getColumnIndex("productName")));
        historyProductDTO.setProductImg(c.getString(c.getColumnIndex("productImg")));
        return historyProductDTO;
    }

    /********************************************************ChannelVersion******************************************************************/

    public void addChannelVersion(Integer version, String channel) {
        // Inserts the version and channel pair with status 0; when the pair already exists nothing
        // changes, so a status already set to 1 is kept.
        ChannelVersionDTO dto = queryChannelVersion(version, channel);
        if (dto == null) {
            db.beginTransaction(); // 开始事务
            try {
                db.execSQL(SQL.CHANNEL_VERSION_INSERT, new Object[]{version, channel, 0});
                db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
            } finally {
                db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
            }
        }
    }

    public void updateChannelVersion(Integer version, String channel) {
        db.beginTransaction(); // 开始事务
        try {
            ContentValues cv = new ContentValues();
            // Sets status to 1 for the matching pair; if addChannelVersion never stored the pair,
            // the update matches no rows.
            cv.put("status", 1);
            db.update(SQL.T_CHANNEL_VERSION, cv, "version = ? and channel = ?", new String[]{"" + version, channel});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }


    /**
     * @param version
     * @param channel
     * @return ChannelVersionDTO
     */
    public ChannelVersionDTO queryChannelVersion(Integer version, String channel) {
        ChannelVersionDTO result = null;
        String where = "version = ? and channel = ?";
        // Both values bind as strings, with version converted through concatenation.
        String[] selArgs = new String[]{"" + version, channel};
        Cursor c = findOne(false, SQL.T_CHANNEL_VERSION, null, where, selArgs, null, null, null, null);
        if (c != null) {
            result = cursorToChannelVersion(c);
            c.close();
        }
        return result;
    }

    /**
     * 游标转换为对象
     *
     * @param c
     * @return
     */
    private ChannelVersionDTO cursorToChannelVersion(Cursor c) {
        ChannelVersionDTO channelVersionDTO = new ChannelVersionDTO();
        channelVersionDTO.setId(c.getInt(c.getColumnIndex("id")));
        channelVersionDTO.setVersion(c.getInt(c.getColumnIndex("version")));
        channelVersionDTO.setChannel(c.getString(c.getColumnIndex("channel")));
        channelVersionDTO.setStatus(c.getInt(c.getColumnIndex("status")));
        return channelVersionDTO;
    }


    /********************************************************Record******************************************************************/

    /**
     * @return List<Map<String, String>>
     */
    public List<Map<String, String>> queryRecords() {
        // Limit 5 with no ORDER BY, so at most five records come back, in the order SQLite returns
        // them.
        String sql = SQL.RECORD_SELECT + " Limit 5";
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            // Every field becomes a String; a null value column turns into the text "null" through
            // concatenation.
            map.put("id", "" + c.getInt(c.getColumnIndex("id")));
            map.put("type", "" + c.getInt(c.getColumnIndex("type")));
            map.put("value", "" + c.getString(c.getColumnIndex("value")));
            result.add(map);
        }
        c.close();
        return result;
    }


    public void addRecord(Integer type, String value) {
        db.beginTransaction(); // 开始事务
        try {
            // Binds type then value to RECORD_INSERT's two placeholders after the null id.
            db.execSQL(SQL.RECORD_INSERT, new Object[]{type, value});
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /**
     * 删除
     *
     * @param ids comma-separated record ids
     */
    public void deleteRecord(String ids) {
        db.beginTransaction(); // 开始事务
        try {
            // bind each id as a parameter instead of concatenating it into the SQL
            String[] idArgs = ids == null ? new String[0] : ids.split(",");
            // For ids "3, 7" the split gives "3" and " 7", the loop trims them to "3" and "7", and
            // the clause becomes id in (?,?).
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < idArgs.length; i++) {
                idArgs[i] = idArgs[i].trim();
                placeholders.append(i == 0 ? "?" : ",?");
            }
            db.delete(SQL.T_RECORD, "id in (" + placeholders + ")", idArgs);
            db.setTransactionSuccessful(); // 设置事务标志为成功，当结束事务时会检查标志，为 TRUE 执行 commit，否则执行 rollback
        } finally {
            db.endTransaction(); // 结束事务，有两个作用： 1.提交事务，前提是事务标志为成功状态 2.回收事务
        }
    }

    /************************************************公共方法*************************************************************************/
    public Cursor findList(boolean distinct, String table, String[] columns, String selection,
                           String[] selectionArgs, String groupBy, String having,
                           String orderBy, String limit) {
        // Passes straight to SQLiteDatabase.query; the returned cursor belongs to the caller, who
        // must close it.
        Cursor c = db.query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        return c;
    }

    public Cursor findOne(boolean distinct, String table, String[] columns, String selection,
                          String[] selectionArgs, String groupBy, String having,
                          String orderBy, String limit) throws SQLException {
        Cursor mCursor = findList(distinct, table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
        // An empty result is closed here and reported as null, so callers test for null; a
        // non-null cursor is already on its first row and still has to be closed.
        if (mCursor.moveToFirst() == false) {
            mCursor.close();
            mCursor = null;
        }
        return mCursor;
    }
}
