/*
 * Wraps the app's default SharedPreferences behind static helpers: each setter writes one key and
 * commits at once, and each getter reads the same key with a default. Besides plain values it
 * stores JSON objects through GsonUtil, keyed by the class simple name or by an explicit key. The
 * search-history methods build on this to keep capped, newest-first lists. It also reads version
 * info from the PackageManager, creates a persistent device id on first request, and hands out
 * request numbers counted per batch id, while a few public static flags hold in-memory switches
 * that change results.
 */
package com.bradelor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.vo.local.HistoryCategoryDTO;
import com.bradelor.vo.local.HistoryKeywordDTO;
import com.bradelor.vo.local.UserVO;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

public class SystemEnv<T> {
    /**
     * Preference keys for the single-value settings below.
     */
    private static final String APP_ID = "appId";
    private static final String TOKEN = "token";
    private static final String USER = "user";
    private static final String HOME_VERSION = "homeVersion";
    private static final String REFERRER = "referrer";
    private static final String FORBIDDEN_NOTIFY = "forbiddenNotify";
    private static final String WIFI_NO = "wifi_no";

    //搜索历史
    public static final String HIS_SUPPLIER_KEYWORD = "HIS_SUPPLIER_KEYWORD";
    public static final String HIS_PRODUCT_KEYWORD = "HIS_PRODUCT_KEYWORD";

    // 是否需要重新获取标签
    private static final String NEED_NEW_TAGS = "needNewTags";
    // 当前消息ID
    public static String messageId;

    /**
     * Default SharedPreferences for the app, set once in the static block and used by every
     * method.
     */
    private static SharedPreferences pref = null;
    /**
     * Read when the class loads, so the class should first be touched only after
     * CantonApplication.getInstance() can supply a context.
     */
    private static Context context = CantonApplication.getInstance().getApplicationContext();
    public static final boolean isStudentVersion = false;
    /**
     * Mutable in-memory switches that are lost on restart; appBlueToothConfig overrides
     * forbiddenNotify().
     */
    public static boolean configAppReferrer = false;
    public static boolean appBlueToothConfig = false;

    static {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     *  以版本号为key记录,该版本未记录过时为首次运行
     */
    public static boolean isFirstRun() {
        // The key is the version name, so after an update to, say, "2.3" with no stored "2.3"
        // entry, this returns true again until setFirstRun(false) is called.
        return pref.getBoolean(getVersionName(), true);
    }

    public static void setFirstRun(boolean flag) {
        pref.edit().putBoolean(getVersionName(), flag).commit();
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getAppPackageInfo();
        // Falls back to "1.0" when the package lookup failed, so version-keyed preferences then
        // share that key.
        return packageInfo == null ? "1.0" : packageInfo.versionName;
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getAppPackageInfo();
        return packageInfo == null ? 1 : packageInfo.versionCode;
    }

    /**
     * Returns null instead of throwing, and callers supply their own defaults.
     */
    private static PackageInfo getAppPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            Context context = CantonApplication.getInstance().getApplicationContext();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 生成的device id
     */
    public static String getAppId() {
        // The id is created once and persisted, so later calls return the stored value.
        String appId = pref.getString(APP_ID, null);

        if (null == appId) {
            DeviceUuidFactory factory = new DeviceUuidFactory(context);
            appId = factory.getDeviceUuid();

            pref.edit().putString(APP_ID, appId).commit();

            // Reported only on the call that generated the id, and the response is ignored.
            HttpUtil.post(CantonApplication.getInstance(),"statistics/countNewApp.cf",
                    new RequestParams(), new CantonAsyncHttpResponseHandler<JsonResult>(CantonApplication.getInstance().getBaseContext(),JsonResult.class) {
                        @Override
                        public void success(JsonResult result) {
                        }

                        @Override
                        public void failure(JsonResult result) {
                        }
                    });
        }
        return appId;
    }

    public static boolean isLogin() {
        // Logged in means a token is stored; logout() writes null, which SharedPreferences treats
        // as removing the key.
        return null != getToken();
    }

    public static void logout() {
        SystemEnv.setToken(null);
    }

    public static String getToken() {
        return pref.getString(TOKEN, null);
    }

    public static void setToken(String token) {
        pref.edit().putString(TOKEN, token).commit();
    }

    public static void saveUser(UserVO user) {
        pref.edit().putString(USER, GsonUtil.ser(user)).commit();
        // The user is committed before push registration starts.
        CantonApplication.getInstance().registPush();
    }

    public static UserVO getUser() {
        UserVO user = null;
        String userStr = pref.getString(USER, null);
        if (null != userStr) {
            user = GsonUtil.deser(userStr, UserVO.class);
        }
        return user;
    }

    public static void setHomeVersion(String version) {
        // Stored per app version, such as "homeVersion_2.3", so after an update getHomeVersion
        // returns "" until it is set again.
        pref.edit().putString(HOME_VERSION+"_"+ SystemEnv.getVersionName(), version).commit();
    }

    public static String getHomeVersion() {
        return pref.getString(HOME_VERSION+"_"+SystemEnv.getVersionName(), "");
    }

    public static void addCategoryHistory(DictProductCategoryDTO category) {
        // Stored under the key "HistoryCategoryDTO" by the single-argument get and save.
        HistoryCategoryDTO dto = SystemEnv.get(HistoryCategoryDTO.class);
        if (null == dto || null == dto.getCategories()) {
            dto = new HistoryCategoryDTO();
        }
        boolean isExist = false;
        for (int i = 0;i< dto.getCategories().size();i++) {
            // Duplicates are matched by categoryId value, and a repeated category is neither added
            // again nor moved to the front.
            if(dto.getCategories().get(i).getCategoryId().intValue() == category.getCategoryId().intValue()) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            // Newest first, capped at 10: with 10 entries the new one goes to index 0, and the old
            // last entry, now at index 10, is dropped.
            dto.getCategories().add(0, category);
            if (dto.getCategories().size() > 10) {
                dto.getCategories().remove(10);
            }
        }
        SystemEnv.save(dto);
    }

    public static void addKeywordHistory(String keyword,String key) {
        // key selects the list, such as HIS_SUPPLIER_KEYWORD or HIS_PRODUCT_KEYWORD, so each
        // search type keeps its own history.
        HistoryKeywordDTO dto = SystemEnv.get(HistoryKeywordDTO.class, key);
        if (null == dto || null == dto.getKeywords()) {
            dto = new HistoryKeywordDTO();
        }
        boolean isExist = false;
        for (int i = 0;i< dto.getKeywords().size();i++) {
            // Exact, case-sensitive match; a repeated keyword stays where it is.
            if(dto.getKeywords().get(i).equals(keyword)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            dto.getKeywords().add(0, keyword);
            if (dto.getKeywords().size() > 10) {
                dto.getKeywords().remove(10);
            }
        }
        SystemEnv.save(dto,key);
    }

    public static <T> void save(T t) {
        // The key is the runtime class's simple name, which matches get(Class).
        pref.edit().putString(t.getClass().getSimpleName(), GsonUtil.ser(t)).commit();
    }
    public static <T> void save(T t,String key) {
        pref.edit().putString(key, GsonUtil.ser(t)).commit();
    }

    public static void saveBoolean(String key,boolean b) {
        pref.edit().putBoolean(key, b).commit();
    }

    public static boolean getBoolean(String key,boolean defValue) {
        return pref.getBoolean(key,defValue);
    }

    public static <T> T get(Class<T> tClass) {
        T t = null;
        // Returns null when nothing has been saved under that class name.
        String strT = pref.getString(tClass.getSimpleName(), null);
        if (null != strT) {
            t = GsonUtil.deser(strT, tClass);
        }
        return t;
    }

    public static <T> T get(Class<T> tClass,String key) {
        T t = null;
        String strT = pref.getString(key, null);
        if (null != strT) {
            t = GsonUtil.deser(strT, tClass);
        }
        return t;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo current = cm.getActiveNetworkInfo();
            // Returns false when there is no connectivity service or no active, connected network.
            if (current != null && current.isConnected() &&  current.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static String getReferrer() {
        return pref.getString(REFERRER, null);
    }

    public static void setReferrer(String referrer) {
        pref.edit().putString(REFERRER, referrer).commit();
    }

    public static void setForbiddenNotify(boolean forbiddenNotify) {
        pref.edit().putBoolean(FORBIDDEN_NOTIFY, forbiddenNotify).commit();
    }
    public static boolean getForbiddenNotify() {
        return pref.getBoolean(FORBIDDEN_NOTIFY, false);
    }

    public static boolean forbiddenNotify(){
        // While appBlueToothConfig is set, notifications are never reported as forbidden, whatever
        // the stored preference says.
        if(SystemEnv.appBlueToothConfig){
            return false;
        }else {
            return getForbiddenNotify();
        }
    }

    public static void setWifiNo(String wifiNo) {
        pref.edit().putString(WIFI_NO, wifiNo).commit();
    }

    public static String getWifiNo() {
        return pref.getString(WIFI_NO, null);
    }

    public static boolean needNewTags() {
        // True until setNeedNewTags() has been called once; nothing here sets it back to true.
        return pref.getBoolean(NEED_NEW_TAGS, true);
    }

    public static void setNeedNewTags() {
        pref.edit().putBoolean(NEED_NEW_TAGS, false).commit();
    }

    public static void setMessageId(String messageId) {
        // Held in memory only and not persisted.
        SystemEnv.messageId = messageId;
    }

    public static String getBatchNo() {
        // Creates and stores a batch id on first use.
        String batchNo = pref.getString("batchNo", null);
        if (null == batchNo) {
            batchNo = initBatchNo();
        }
        return pref.getString("batchNo", batchNo);
    }
    public static String initBatchNo() {
        // A 32-character hex string; calling this again starts a new batch, which restarts request
        // numbering.
        String batchNo = UUID.randomUUID().toString().replaceAll("-","");
        pref.edit().putString("batchNo",batchNo).commit();
        return batchNo;
    }

    public static int getRequestNo() {
        // The counter is keyed per batch: if "batchNo_<id>" holds 4, this returns 5 and stores 5,
        // and a new batch starts at 1.
        int requestNo = pref.getInt("batchNo_"+getBatchNo(),0);
        requestNo++;
        pref.edit().putInt("batchNo_"+getBatchNo(),requestNo).commit();
        return requestNo;
    }
}
