/*
 * Runs one background thread that repeatedly sends locally stored statistics records to the server
 * and deletes them afterwards. onStartCommand starts a thread only when none is registered. The
 * thread keeps looping only while the volatile field still points to it, so clearing the field in
 * onDestroy ends it at its next check. Each round reads rows from DBManager, merges their JSON
 * values into one array, posts it with a request time and removes the sent row ids. It then waits
 * 3 seconds after a success and 30 seconds otherwise.
 */
package com.bradelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bradelor.app.CantonApplication;
import com.bradelor.db.DBManager;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传应用访问、点击的统计，每隔30秒执行一次。
 */
public class RecordUploadService extends Service {
    private static final String TAG = RecordUploadService.class.getSimpleName();
    /**
     * The field is volatile so the loop thread sees the null written by onDestroy without other
     * locking.
     */
    private volatile ZeroMQMessageTask zeroMQMessageTask;
    /** 数据库处理对象 */
    private DBManager dbManager = new DBManager(CantonApplication.getInstance());

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // While a thread is registered, further start commands add no second uploader.
        if (zeroMQMessageTask == null) {
            zeroMQMessageTask = new ZeroMQMessageTask();
            zeroMQMessageTask.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /** The loop ends after its current wait; a service started again runs a new one. */
    @Override
    public void onDestroy() {
        zeroMQMessageTask = null;
        super.onDestroy();
    }

    /**
     * 后台线程，每隔30秒查询一次是否有新的数据需要上传；上传成功后3秒再查询。
     */
    private class ZeroMQMessageTask extends Thread {

        public ZeroMQMessageTask() {
        }

        @Override
        public void run() {
            while (zeroMQMessageTask == this) {
                try {
                    // Each row must carry "id" and "value", where "value" is a JSON object string.
                    List<Map<String, String>> list = dbManager.queryRecords();
                    // The flag is final so the anonymous handler can write it, and only a success
                    // sets it.
                    final AtomicBoolean flag = new AtomicBoolean(false);
                    if (list != null && list.size() > 0) {
                        final List<String> idList = new ArrayList<>();

                        List<Map> records = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            idList.add(list.get(i).get("id"));
                            // Example: rows {id "4", value {"a":1}} and {id "7", value {"a":2}}
                            // give idList [4, 7] and two maps. toMap reads the numbers as 1.0 and
                            // 2.0, and ser writes them back as [{"a":1},{"a":2}].
                            records.add(GsonUtil.toMap(list.get(i).get("value")));
                        }
                        String rs = GsonUtil.ser(records);
                        Log.i(TAG, "records:" + rs);

                        RequestParams params = new RequestParams();
                        params.put("records", rs);
                        params.put("requestTime", DateUtil.currentDateTimestamp());
                        // The flag is read right after postSync returns, so the short wait happens
                        // only if success ran before that return.
                        HttpUtil.postSync(CantonApplication.getInstance(),
                                "statistics/records.cf",
                                params, new CantonAsyncHttpResponseHandler<JsonResult>(getApplicationContext(), JsonResult.class) {
                                    @Override
                                    public void success(JsonResult r) {
                                        dbManager.deleteRecord(StringUtil.join(idList, ","));
                                        flag.set(true);
                                    }

                                    @Override
                                    public void failure(JsonResult r) {
                                        // A null result deletes nothing, so those rows are read
                                        // and sent again next round. A non-success result deletes
                                        // them the same way a success does.
                                        if (r != null && !r.isSuccess()) {
                                            Log.e(TAG, "error--------records:" + list);
                                            //失败后，也是删除
                                            dbManager.deleteRecord(StringUtil.join(idList, ","));
                                        }
                                    }
                                });
                    }
                    // The 3-second pause applies only after a successful send. Empty tables and
                    // failed sends fall through to the 30-second wait.
                    if (flag.get()) {
                        //有数据，需要3秒上传一次，防止多条消耗资源
                        Thread.currentThread().sleep(3000);
                    } else {
                        //30秒查询一次
                        Thread.currentThread().sleep(30000);
                    }
                } catch (Exception e) {
                    // Any exception in a round, including a database or JSON parse error, is
                    // logged and followed by a 30-second pause before the next try.
                    Log.e(TAG, e.getMessage(), e);
                    try {
                        Thread.currentThread().sleep(30000);
                    } catch (InterruptedException e1) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }
}
