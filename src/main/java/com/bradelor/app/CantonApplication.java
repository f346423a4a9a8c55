/*
 * Holds process-wide setup for the app's main process: an image loader, a batch number, push
 * registration with the Umeng service, a boot record and a background record-upload service.
 * Behaviour records are built from a shared map of app, user, batch and version fields, then
 * stored as JSON through DBManager with a numeric record type. Incoming pushes are saved as
 * messages when their notification is built. A notification click logs the click, marks the
 * message read, reports it to the server and opens a screen chosen by the push's urlType. After
 * registration succeeds, aliases, the device token and tags are sent, with flags and counters
 * limiting repeats and retries.
 */
package com.bradelor.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bradelor.EnvInit;
import com.bradelor.db.DBManager;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.TagsJsonResult;
import com.bradelor.service.RecordUploadService;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.NotificationUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.push.PushWebActivity;
import com.bradelor.vo.local.MessageDTO;
import com.bradelor.vo.local.NotificationDTO;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CantonApplication extends Application {
    private static final String TAG = CantonApplication.class.getSimpleName();
    /**
     * Set by onCreate only in the main process, so static helpers that read it through
     * getInstance() or directly get null in any other process.
     */
    private static CantonApplication singleton = null;
    /**
     * These static flags live for the process, not the instance; each one set to true stops the
     * matching request from being sent again until the process restarts.
     */
    public static Boolean isInit = false;
    public static Boolean isUpdateUmengTags = false;
    public static Boolean isUpdateUmengAliasUserId = false;
    public static Boolean isUpdateUmengAliasAppId = false;
    public static Boolean isStartCounted = false;

    private static final String ALIAS_TYPE_USER_ID = "userId";
    private static final String ALIAS_TYPE_APP_ID = "appId";
    /**
     * Each record type is written twice: as the first argument to addRecord and as the "type"
     * field inside the stored JSON.
     */
    private static final int RECORD_TYPE_BOOT = 1;
    private static final int RECORD_TYPE_PAGE = 2;
    private static final int RECORD_TYPE_INTERFACE = 3;
    private static final int RECORD_TYPE_PROMOTION = 4;

    /**
     * String codes compared with the push extra "urlType" in jump and cacheMessageId; they are
     * strings because push extras arrive as a String map.
     */
    public static final String TYPE_PUSH_PRODUCT = "1";
    public static final String TYPE_PUSH_SUPPLIER = "2";
    public static final String TYPE_PUSH_WEB = "3";
    public static final String TYPE_PUSH_BEACON = "4";
    public static final String TYPE_PUSH_QUOTE = "5";
    public static final String TYPE_PUSH_INQUIRY = "6";
    public static final String TYPE_PUSH_INQUIRY_REPLY = "7";
    public static final String TYPE_PUSH_CHAT = "8";
    public static final String TYPE_PUSH_PROCUREMENT_NOT_PASS = "9";
    public static final String TYPE_PUSH_INQUIRY_NOT_PASS = "10";
    public static final String TYPE_PUSH_SNS_POPULAR = "11";
    public static final String TYPE_PUSH_SNS_NEW = "12";
    public static final String TYPE_PUSH_SNS_DETAIL = "13";
    public static final String TYPE_PUSH_TAG = "99";

    public static CantonApplication getInstance() {
        return singleton;
    }

    /**
     * Overwrites the singleton with no process check, unlike onCreate.
     */
    public static void setInstance(CantonApplication instance) {
        singleton = instance;
    }

    private DBManager dbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this);
        // The database manager is created before the process check, so every process of the app
        // can store records and messages even when the rest of setup is skipped.
        dbManager = new DBManager(getApplicationContext());
        Log.i(TAG, "processName:" + processName);
        // Setup runs only in the process named exactly "com.bradelor", or whose name cannot be
        // read. Any other process of the app gets only dbManager, and its singleton stays null,
        // so getInstance() returns null there.
        if (processName == null || "com.bradelor".equals(processName)) {
            singleton = this;
            // The order matters here: the singleton is assigned first because initUmeng and the
            // push callbacks read CantonApplication.singleton.
            EnvInit.init();
            // 初始化图片加载器
            initImageLoader(getApplicationContext());
            // 初始化批次号
            SystemEnv.initBatchNo();
            // 初始化渠道
            initChannel();
            // 友盟推送
            initUmeng();
            // 初始化启动时间
            initBootRecord();
            // 初始化一个用户行为分析service
            initRecordUploadService();
        }
    }

    /**
     * Started once per main-process start; startService on an already running service only
     * delivers the intent again.
     */
    private void initRecordUploadService() {
        Intent intent = new Intent(getApplicationContext(), RecordUploadService.class);
        startService(intent);
    }

    // 初始化共用部分
    private Map<String, Object> initRecordMap() {
        // Builds a fresh mutable map on each call, so the record methods can add their own keys
        // without touching other records.
        String appId = SystemEnv.getAppId();
        Integer userId = null;
        // 是否登录
        if (SystemEnv.getUser() != null) {
            // userId stays null for a logged-out user and is still put into the map, so the key is
            // present either way.
            userId = SystemEnv.getUser().userId;
        }
        String batchNo = SystemEnv.getBatchNo();
        String version = SystemEnv.getVersionName();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        map.put("userId", userId);
        map.put("batchNo", batchNo);
        map.put("version", version);
        // 来源
        map.put("source", 0);
        return map;
    }

    /**
     * Called once from onCreate, stamping the current time as the boot time of this process.
     */
    public void initBootRecord() {
        Map<String, Object> map = initRecordMap();
        map.put("bootTime", DateUtil.currentDateTimestamp());
        map.put("type", RECORD_TYPE_BOOT);
        dbManager.addRecord(RECORD_TYPE_BOOT, GsonUtil.ser(map));
    }

    /**
     * The pageOutTime argument is stored under the key "pageExitTime", so readers of the JSON must
     * use that key.
     */
    public void initPageRecord(String pageName, long pageEnterTime, long pageOutTime, String pageBatchNo, String pageReferNo) {
        Map<String, Object> map = initRecordMap();
        map.put("pageName", pageName);
        map.put("pageEnterTime", pageEnterTime);
        map.put("pageExitTime", pageOutTime);
        map.put("pageBatchNo", pageBatchNo);
        map.put("pageReferNo", pageReferNo);
        map.put("type", RECORD_TYPE_PAGE);
        dbManager.addRecord(RECORD_TYPE_PAGE, GsonUtil.ser(map));
    }

    /**
     * Enter and exit times are stored as given; the method does not check that exit comes after
     * enter.
     */
    public void initInterfaceRecord(String requestUri, String requestParam, Integer requestStatus, String requestFailureReason,
                                    long requestEnterTime, long requestExitTime, String pageBatchNo) {
        Map<String, Object> map = initRecordMap();
        map.put("requestUri", requestUri);
        map.put("requestParam", requestParam);
        map.put("requestStatus", requestStatus);
        map.put("requestFailureReason", requestFailureReason);
        map.put("requestExitTime", requestExitTime);
        map.put("requestEnterTime", requestEnterTime);
        map.put("pageBatchNo", pageBatchNo);
        map.put("type", RECORD_TYPE_INTERFACE);
        dbManager.addRecord(RECORD_TYPE_INTERFACE, GsonUtil.ser(map));
    }

    /**
     * Used by the push code with promotionSource "3": module "0" when a push notification is built
     * and "1" when it is clicked, the message id going in promotionParam.
     */
    public void initClickRecord(String promotionSource, String promotionModule, String promotionParam) {
        Map<String, Object> map = initRecordMap();
        map.put("promotionSource", promotionSource);
        map.put("promotionModule", promotionModule);
        map.put("promotionParam", promotionParam);
        map.put("clickTime", DateUtil.currentDateTimestamp());
        map.put("type", RECORD_TYPE_PROMOTION);
        dbManager.addRecord(RECORD_TYPE_PROMOTION, GsonUtil.ser(map));
    }

    /**
     * Finds this process's name by matching its pid in the running process list; returns null when
     * the list is null or no entry matches, which onCreate treats as the main process.
     */
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            // Entries with a null name are skipped even if the pid matches, so the loop keeps
            // looking and can end with null.
            if (procInfo.pid == pid && procInfo.processName != null) {
                processName = procInfo.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Static so that callers can count a start without holding the instance; it returns quietly
     * unless shouldInit passes.
     */
    public static void statisticsForStart() {
        // Sent only from the main process, once per process. The response is ignored either way.
        if (shouldInit() && !isStartCounted) {
            // The flag is set before the request is sent, so a failed request is not retried
            // during this process.
            isStartCounted = true;
            RequestParams params = new RequestParams();
            if (SystemEnv.getUser() != null) {
                params.put("userId", SystemEnv.getUser().userId);
            }
            HttpUtil.post(CantonApplication.getInstance(), "statistics/countStart.cf", params, new
                    CantonAsyncHttpResponseHandler<JsonResult>(CantonApplication.getInstance().getApplicationContext(), JsonResult
                            .class) {
                        @Override
                        public void success(JsonResult jsonResult) {
                        }

                        @Override
                        public void failure(JsonResult jsonResult) {
                        }
                    });
        }
    }

    /**
     * registPush is started before the handlers are installed; both are set up within this same
     * onCreate call.
     */
    private void initUmeng() {
        PushAgent mPushAgent = PushAgent.getInstance(CantonApplication.singleton);
        mPushAgent.setDebugMode(false);
        // 注册设备到umeng
        registPush();
        registNotificationHandler(mPushAgent);
    }

    /**
     * Two handlers are installed: the click handler runs customHandle for custom-action clicks,
     * and the message handler saves each push before the default notification is built.
     */
    private void registNotificationHandler(PushAgent mPushAgent) {
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Log.i(TAG, "dealWithCustomAction:" + msg.extra);
                customHandle(context, msg);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.i(TAG, "getNotification:" + msg.extra);
                // The message is saved before super builds the notification, so a failure while
                // saving stops the notification from being shown.
                CantonApplication.this.saveMsg(msg);
                Notification notification = super.getNotification(context, msg);
                return notification;
            }
        });
    }

    // 保存消息到数据库
    private void saveMsg(UMessage msg) {
        // A push without extras is neither saved nor counted as a click record.
        Map<String, String> params = msg.extra;
        if (params != null) {
            String title = msg.title;
            String content = msg.text;
            String urlType = params.get("urlType");
            String urlValue = params.get("urlValue");
            String messageId = params.get("messageId");
            // 消息ID为空时生成随机ID
            if (StringUtil.isEmpty(messageId)) {
                messageId = UUID.randomUUID().toString();
            }

            MessageDTO param = new MessageDTO();
            param.setMessageId(messageId);
            MessageDTO existMessageDTO = dbManager.queryMessage(param);
            // The receive is recorded before the duplicate check, so a repeated push still adds
            // one record each time it arrives.
            CantonApplication.getInstance().initClickRecord("3", "0", messageId);

            // Only a new message with a non-empty urlType is stored; for example, a push whose
            // messageId is already in the database, or one with no urlType, leaves the messages
            // table unchanged.
            if (existMessageDTO == null && !StringUtil.isEmpty(urlType)) {
                MessageDTO dto = new MessageDTO();
                dto.setMessageId(messageId);
                // New messages start with status "0" and type "1"; updateMsgRead later passes the
                // stored row to updateMessage.
                dto.setStatus("0");
                dto.setCreateDate(DateUtil.currentDate());
                dto.setContent(content);
                dto.setTitle(title);
                dto.setType("1");
                dto.setUrlType(urlType);
                dto.setUrlValue(urlValue);
                dbManager.addMessage(dto);
            }
        }
    }

    // 消息已读
    public void updateMsgRead(String messageId) {
        // Looks the message up by id only; an id with no stored row is ignored, so reading a push
        // that was never saved changes nothing.
        MessageDTO param = new MessageDTO();
        param.setMessageId(messageId);
        MessageDTO existMessageDTO = dbManager.queryMessage(param);
        if (existMessageDTO != null) {
            dbManager.updateMessage(existMessageDTO);
        }
    }

    public void initChannel() {
    }

    // 自定义处理
    private void customHandle(Context context, UMessage msg) {
        // Reads the same three extras as saveMsg, but without generating an id, so messageId may
        // be null or empty here.
        Map<String, String> params = msg.extra;
        String type = params.get("urlType");
        String urlValue = params.get("urlValue");
        String messageId = params.get("messageId");
        // 记录点击
        CantonApplication.getInstance().initClickRecord("3", "1", messageId);
        // 更新消息状态
        CantonApplication.getInstance().updateMsgRead(messageId);
        // 缓存推送旧消息id
        cacheMessageId(type, messageId);
        // 回传点击信息到服务器
        feedbackClickMessage(messageId);
        jump(context, type, urlValue, true);
    }

    // 回传点击信息到服务器
    public static void feedbackClickMessage(String messageId) {
        // A null or empty id sends nothing, so pushes without an id are never reported back.
        if (!StringUtil.isEmpty(messageId)) {
            RequestParams params = new RequestParams();
            params.put("messageId", messageId);
            HttpUtil.post(CantonApplication.singleton, "umpush/pushStatistics.cf", params,
                    new CantonAsyncHttpResponseHandler<JsonResult>(CantonApplication.getInstance().getApplicationContext(), JsonResult.class) {
                        @Override
                        public void success(JsonResult end) {

                        }

                        @Override
                        public void failure(JsonResult end) {

                        }
                    });
        }
    }

    /**
     * Maps a urlType string to a numeric target code for NotificationUtil.jump, with parameters
     * built from urlValue; for example type "6", "7" or "10" all give code 5 with urlValue under
     * "messageId", and a null or unknown type gives code 9999 with no parameters.
     */
    public static void jump(Context context, String type, String urlValue, boolean isNotify) {
        if (TYPE_PUSH_BEACON.equals(type)) {
            // For type "4" urlValue must be JSON for a NotificationDTO; it is parsed and
            // serialized again before being passed on.
            NotificationDTO promotionDTO = GsonUtil.deser(urlValue, NotificationDTO.class);
            Map<String, Object> intentParam = new HashMap<>();
            intentParam.put("notification", GsonUtil.ser(promotionDTO));
            NotificationUtil.jump(context, null, 8, intentParam, isNotify);
        } else if (TYPE_PUSH_WEB.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            intentParam.put(PushWebActivity.PARAM_WEB_URL, urlValue);
            NotificationUtil.jump(context, null, 3, intentParam, isNotify);
        } else if (TYPE_PUSH_PRODUCT.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            // Types "1" and "2" require urlValue to be a decimal integer, such as "1024";
            // Integer.valueOf throws NumberFormatException on anything else, and so does
            // Integer.parseInt for type "13".
            intentParam.put("productId", Integer.valueOf(urlValue));
            NotificationUtil.jump(context, null, 1, intentParam, isNotify);
        } else if (TYPE_PUSH_SUPPLIER.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            intentParam.put("sellerId", Integer.valueOf(urlValue));
            NotificationUtil.jump(context, null, 2, intentParam, isNotify);
        } else if (TYPE_PUSH_QUOTE.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            // Types "5", "8" and "9" pass urlValue as a string, unparsed.
            intentParam.put("quoteId", urlValue);
            NotificationUtil.jump(context, null, 4, intentParam, isNotify);
        } else if (TYPE_PUSH_INQUIRY.equals(type) || TYPE_PUSH_INQUIRY_REPLY.equals(type) || TYPE_PUSH_INQUIRY_NOT_PASS.equals(type)){
            Map<String, Object> intentParam = new HashMap<>();
            intentParam.put("messageId", urlValue);
            NotificationUtil.jump(context, null, 5, intentParam, isNotify);
        } else if (TYPE_PUSH_CHAT.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            intentParam.put("sellerUserId", urlValue);
            NotificationUtil.jump(context, null, 6, intentParam, isNotify);
        } else if (TYPE_PUSH_PROCUREMENT_NOT_PASS.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            intentParam.put("procurementid", urlValue);
            NotificationUtil.jump(context, null, 7, intentParam, isNotify);
        } else if (TYPE_PUSH_TAG.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            NotificationUtil.jump(context, null, 99, intentParam, isNotify);
        } else if (TYPE_PUSH_SNS_POPULAR.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            NotificationUtil.jump(context, null, 9, intentParam, isNotify);
        } else if (TYPE_PUSH_SNS_NEW.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            NotificationUtil.jump(context, null, 10, intentParam, isNotify);
        } else if (TYPE_PUSH_SNS_DETAIL.equals(type)) {
            Map<String, Object> intentParam = new HashMap<>();
            intentParam.put("ID", Integer.parseInt(urlValue));
            NotificationUtil.jump(context, null, 11, intentParam, isNotify);
        } else {
            Map<String, Object> intentParam = new HashMap<>();
            NotificationUtil.jump(context, null, 9999, intentParam, isNotify);
        }
    }

    // 缓存推送旧消息id
    private void cacheMessageId(String type, String messageId) {
        // Only web, product, supplier and type "4" pushes with a non-empty id are cached; any
        // other type leaves the stored message id as it was.
        if (!StringUtil.isEmpty(messageId) && (TYPE_PUSH_BEACON.equals(type) || TYPE_PUSH_WEB.equals(type) ||
                TYPE_PUSH_PRODUCT.equals(type) || TYPE_PUSH_SUPPLIER.equals(type))) {
            SystemEnv.setMessageId(messageId);
        }
    }

    public void registPush() {
        PushAgent mPushAgent = PushAgent.getInstance(CantonApplication.singleton);
        // Registration runs on each main-process start; a failed registration is ignored, so no
        // aliases, device token or tags are sent in that process.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "device token:" + deviceToken);
                // 设置别名
                updateAlias();
                // 上传到服务器
                updateDevice(deviceToken);
                // 更新标签
                updateTags();
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
    }

    // 更新推送标签
    public void updateTags() {
        // Skipped once a tag update has succeeded in this process.
        if (!isUpdateUmengTags) {
            RequestParams params = new RequestParams();
            // isNeed is sent as 1 or 0 from SystemEnv.needNewTags(); setNeedNewTags is called only
            // after Umeng accepts the tags.
            params.put("isNeed", SystemEnv.needNewTags() ? 1 : 0);
            HttpUtil.post(CantonApplication.singleton, "umpush/getUserTags.cf", params,
                    new CantonAsyncHttpResponseHandler<TagsJsonResult>(getBaseContext(), TagsJsonResult.class) {
                        @Override
                        public void success(TagsJsonResult end) {
                            // A failed, null or empty tag list leaves Umeng tags unchanged and
                            // isUpdateUmengTags false, so a later call asks the server again.
                            if (end.isSuccess() && end.getData() != null && end.getData().size() > 0) {
                                Set<String> tagSet = new HashSet<String>();
                                tagSet.addAll(end.getData());
                                updateUmengTags(tagSet);
                            }
                        }

                        @Override
                        public void failure(TagsJsonResult tagsJsonResult) {

                        }
                    });
        }

    }

    // 内部使用变量
    private int updateUmengTagsCount = 1;

    // 更新推送tags
    private void updateUmengTags(final Set<String> tagSet) {
        // The set is copied to an array because the tag manager takes tags as varargs.
        String[] tags = tagSet.toArray(new String[0]);
        PushAgent mPushAgent = PushAgent.getInstance(CantonApplication.singleton);
        mPushAgent.getTagManager().update(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean b, ITagManager.Result result) {
                if (b) {
                    Log.i(TAG, "updateTags success:" + String.valueOf(tagSet) + ";count:" + updateUmengTagsCount);
                    SystemEnv.setNeedNewTags();
                    isUpdateUmengTags = true;
                    notifyForSuccess(tagSet);
                } else {
                    // The counter starts at 1 and a retry happens while it is at most 10, so one
                    // tag set gets up to 11 attempts: the first call plus retries at counts 2
                    // through 11.
                    if (updateUmengTagsCount <= 10) {
                        Log.i(TAG, "updateTags fail:" + String.valueOf(tagSet) + ".result:" + result + ";count:" + updateUmengTagsCount);
                        updateUmengTagsCount++;
                        // The retry is started from the callback, not from a loop, so each attempt
                        // waits for the previous result.
                        updateUmengTags(tagSet);
                    }
                }
            }
        }, tags);
    }

    /**
     * Runs only after Umeng accepts the tags; the tags are joined with commas, such as "a,b" for a
     * set of a and b, in the set's iteration order.
     */
    private void notifyForSuccess(Set<String> tagSet) {
        RequestParams params = new RequestParams();
        Log.i(TAG, "notifyForSuccess:" + StringUtil.join(tagSet, ","));
        params.put("tagNames", StringUtil.join(tagSet, ","));
        // This call uses postSync, unlike the other requests here, which use post.
        HttpUtil.postSync(CantonApplication.singleton, "umpush/userTagStatus.cf", params,
                new CantonAsyncHttpResponseHandler(getBaseContext(), JsonResult.class) {
                    @Override
                    public void success(JsonResult end) {
                        Log.i(TAG, "notifyForSuccess execute success.");
                    }

                    @Override
                    public void failure(JsonResult end) {

                    }
                });
    }

    // 更新推送别名
    public void updateAlias() {
        // The userId alias is added only for a logged-in user, while the appId alias is always
        // tried, unless its flag is already set.
        if (SystemEnv.isLogin()) {
            updateAliasForUserId();
        }
        updateAliasForAppId();
    }

    /**
     * Retry counter for the userId alias, with the same limit as for tags: up to 11 attempts in
     * all, and never reset.
     */
    private int updateAliasForUserIdCount = 1;

    // 更新用户的推送别名
    private void updateAliasForUserId() {
        if (!isUpdateUmengAliasUserId) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            // The user id is turned into a string by concatenation, so for example userId 42 gives
            // the alias "42".
            mPushAgent.addAlias(SystemEnv.getUser().userId + "", ALIAS_TYPE_USER_ID, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    if (b) {
                        isUpdateUmengAliasUserId = true;
                        // SystemEnv.getUser() is read again inside the callback, after the request
                        // has finished.
                        Log.i(TAG, "updateAlias for userId success:" + SystemEnv.getUser().userId + ".message:" + s + ";count:" +
                                updateAliasForUserIdCount);
                    } else {
                        if (updateAliasForUserIdCount <= 10) {
                            Log.i(TAG, "updateAlias for userId fail:" + SystemEnv.getUser().userId + ".message:" + s + ";count:" +
                                    updateAliasForUserIdCount);
                            updateAliasForUserIdCount++;
                            // A retry calls this method again, which first checks the success flag
                            // and then sends a new alias request with a new callback.
                            updateAliasForUserId();
                        }
                    }
                }
            });
        }
    }

    /**
     * Retry counter for the appId alias, working the same way: it starts at 1, retries while it is
     * at most 10, and is never reset.
     */
    private int updateAliasForAppIdCount = 1;

    // 更新设备的推送别名
    private void updateAliasForAppId() {
        if (!isUpdateUmengAliasAppId) {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.addAlias(SystemEnv.getAppId(), ALIAS_TYPE_APP_ID, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    if (b) {
                        isUpdateUmengAliasAppId = true;
                        Log.i(TAG, "updateAlias for appId success:" + SystemEnv.getAppId() + ".message:" + s + ";count:" +
                                updateAliasForAppIdCount);
                    } else {
                        if (updateAliasForAppIdCount <= 10) {
                            Log.i(TAG, "updateAlias for appId fail:" + SystemEnv.getAppId() + ".message:" + s + ";count:" +
                                    updateAliasForAppIdCount);
                            updateAliasForAppIdCount++;
                            updateAliasForAppId();
                        }
                    }
                }
            });
        }
    }

    /**
     * The token is sent with the user id when logged in, otherwise alone; a failed upload is not
     * retried here.
     */
    private void updateDevice(final String deviceToken) {
        RequestParams params = new RequestParams();
        if (SystemEnv.isLogin()) {
            params.put("userId", SystemEnv.getUser().userId);
        }
        params.put("deviceToken", deviceToken);
        HttpUtil.post(CantonApplication.singleton, "umpush/updateUmDeviceInfo.cf", params,
                new CantonAsyncHttpResponseHandler<JsonResult>(getBaseContext(), JsonResult.class) {
                    @Override
                    public void success(JsonResult end) {
                        if (end.isSuccess()) {
                            Log.i(TAG, "updateDevice success:" + deviceToken);
                        }
                    }

                    @Override
                    public void failure(JsonResult end) {

                    }
                });
    }

    /**
     * Configures the shared ImageLoader once: thread priority NORM_PRIORITY - 2, which is 5 - 2 =
     * 3; newest requests first (LIFO); MD5 file names on disk; and a disk cache of 50 * 1024 *
     * 1024 = 52,428,800 bytes.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Denying multiple sizes in memory keeps one cached bitmap per image URI, whatever size
        // was asked for.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * True when this pid's process name equals the package name, or the process list cannot be
     * read (as in onCreate). It is false while no instance exists, so callers in other processes
     * never pass. This check and the literal in onCreate both stand for the main process and must
     * stay in agreement.
     */
    private static boolean shouldInit() {
        if (getInstance() != null) {
            ActivityManager am = ((ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos == null) {
                return true;
            }
            String mainProcessName = getInstance().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                // Both lines log once for every process entry checked, before the match test, not
                // just for this process.
                Log.i(TAG, "my.pid -> " + myPid + ",mainProcessName -> " + mainProcessName);
                Log.i(TAG, "info.pid -> " + info.pid + ",info.processName -> " + info.processName);
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
