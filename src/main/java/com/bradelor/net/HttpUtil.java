/*
 * Sends the app's requests through a shared loopj AsyncHttpClient or SyncHttpClient and builds
 * absolute image addresses. A send through the CantonAsyncHttpResponseHandler overloads stamps the
 * handler with the relative URI and parameter string, adds common fields, then prefixes BASE_URL.
 * When the bradelor.server property is set, every base address is rebuilt from it. The socket
 * address then keeps its prefix and adds one to its trailing port, so the value must end in ':'
 * and a number; for example, ':8080' gives ':8081'.
 */
package com.bradelor.net;

import android.app.Application;
import android.util.Log;

import com.bradelor.app.CantonApplication;
import com.bradelor.app.SystemEnv;
import com.bradelor.util.DialogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getSimpleName();
	/** The stand-in server's address (system property bradelor.server, e.g. http://127.0.0.1:8080); unset, every address below stays as written. */
	private static final String SERVER = System.getProperty("bradelor.server");
	
    /**
     * Wifi检测URL
     */
	public final static String WIFI_CONNECT = SERVER == null ? "http://10.32.4.242/Weixin/Wifi/isConnected" : SERVER + "/Weixin/Wifi/isConnected";
    /**
     * Wifi认证URL
     */
	public final static String WIFI_AUTH = SERVER == null ? "http://10.69.25.8/appAuth" : SERVER + "/appAuth";
	// 升级地址
	public final static String UPDATE_VERSION_URL = SERVER == null ? "http://app.expo-portal.example/update/version.txt" : SERVER + "/update/version.txt";
	/**
	 * Ends in '/', and getAbsoluteUrl concatenates without a separator, so "user/login.cf" becomes
	 * BASE_URL followed directly by that path.
	 */
	public final static String BASE_URL = SERVER == null ? "http://app.expo-portal.example/app_center1/" : SERVER + "/app_center1/";
	/**
	 * Has no trailing slash, so a relative image path passed to getImageUrl must supply its own
	 * leading '/'.
	 */
	public  final static String IMAGE_HOME= SERVER == null ? "http://image.expo-portal.example" : SERVER + "/image";
	//地图地址
	public final static String PAVILION_URL = SERVER == null ? "http://m.expo-portal.example/map/#/" : SERVER + "/map/#/";
	// Topic page (TopicActivity)
	public final static String TOPIC_URL = SERVER == null ? "http://www.tradefair.example/spec-featurePage.html" : SERVER + "/spec-featurePage.html";
	// Socket.io地址 (the stand-in's chat listens on the port after its own)
	public static final String SOCKET_URL = SERVER == null ? "http://203.0.113.10:3000"
			: SERVER.substring(0, SERVER.lastIndexOf(':') + 1) + (Integer.parseInt(SERVER.substring(SERVER.lastIndexOf(':') + 1)) + 1);

	// 异步请求
	private static final AsyncHttpClient client = new AsyncHttpClient();
	// 同步请求
	private static SyncHttpClient synClient;
	
	/**
	 * Parameter names that setToken adds to each request it stamps.
	 */
	private static final String TOKEN = "token";
	private static final String APP_ID = "appId";
	private static final String APP_FLAG = "appFlag";
	private static final String APP_VERSION = "appVersion";
	private static final String MESSAGE_ID = "msgId";
	private static final String BATCH_NO = "batchNo";
	private static final String REQUEST_NO = "requestNo";
	/**
	 * Filled once from SystemEnv on the first stamped request and reused for the rest of the
	 * process.
	 */
	private static String appVersion;
	static {
		// Timeouts are in milliseconds: 20 * 1000 = 20000 for asynchronous connects and 3 * 1000 =
		// 3000 for synchronous ones.
		client.setConnectTimeout(20 * 1000);
		synClient= new SyncHttpClient();
		synClient.setConnectTimeout(3 * 1000);
	}

	/**
	 * 提交数据
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param asyncHttpResponseHandler
	 *            返回处理类
	 */
	public static void post(Application application,String url, RequestParams params,
			CantonAsyncHttpResponseHandler asyncHttpResponseHandler) {
		Log.i(TAG,"url------------："+url+"?"+params);
		try {
			// The handler captures params.toString() before setToken runs, so the recorded
			// parameter string leaves out the token and app fields. Only exceptions thrown while
			// starting the request land in the catch; response errors reach the handler's
			// onFailure.
			initCantonAsyncHttpResponseHandler(asyncHttpResponseHandler,url,params);
			setToken(application,params);
			client.post(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			DialogUtil.alert(application.getApplicationContext(), "Network error.");
		}
	}

	/**
	 * 获取网络资源
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param asyncHttpResponseHandler
	 *            返回处理类
	 */
	public static void get(Application application,String url, RequestParams params,
			CantonAsyncHttpResponseHandler asyncHttpResponseHandler) {
		Log.i(TAG,"url------------："+url+"?"+params);
		try {
			initCantonAsyncHttpResponseHandler(asyncHttpResponseHandler,url,params);
			setToken(application,params);
			// Same steps as post, but loopj sends the parameters as a query string.
			client.get(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			DialogUtil.alert(application.getApplicationContext(), "Network error.");
		}
	}
	
	/**
	 * 提交数据-同步
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param asyncHttpResponseHandler
	 *            返回处理类
	 */
	public static void postSync(Application application,String url, RequestParams params,
			CantonAsyncHttpResponseHandler asyncHttpResponseHandler) {
		Log.i(TAG,"url------------："+url+"?"+params);
		try {
			initCantonAsyncHttpResponseHandler(asyncHttpResponseHandler,url,params);
			setToken(application,params);
			// SyncHttpClient blocks the calling thread until the request finishes and runs the
			// handler's callbacks before returning.
			synClient.post(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			DialogUtil.alert(application.getApplicationContext(), "Network error.");
		}
	}
	
	
	/**
	 * Posts with a plain loopj handler (the older screens): no request record, no dialogs.
	 */
	public static void post(Application application,String url, RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Skips the handler setup and has no try/catch, so an exception while starting the request
		// propagates to the caller.
		Log.i(TAG,"url------------："+url+"?"+params);
		setToken(application,params);
		client.post(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
	}

	/**
	 * Gets with a plain loopj handler (the older screens).
	 */
	public static void get(Application application,String url, RequestParams params,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Like the plain post: no record fields are set, and exceptions propagate.
		Log.i(TAG,"url------------："+url+"?"+params);
		setToken(application,params);
		client.get(getAbsoluteUrl(url), params, asyncHttpResponseHandler);
	}

	/**
	 * Takes a snapshot of the parameter string at this moment; fields added later do not appear in
	 * the record.
	 */
	private static void initCantonAsyncHttpResponseHandler(CantonAsyncHttpResponseHandler asyncHttpResponseHandler,String url,RequestParams params) {
		asyncHttpResponseHandler.setRequestUri(url);
		asyncHttpResponseHandler.setRequestParam(params.toString());
		
	}
	private static void setToken(Application application,RequestParams params) {
		// A null application or one that is not a CantonApplication fails this check, and the
		// request goes out without any common fields. The token and message id are added only when
		// non-null, and appFlag is always "0". The caller's params object is changed in place.
		if(application!=null&&application instanceof CantonApplication){
			if (SystemEnv.getToken() != null) {
				params.put(TOKEN, SystemEnv.getToken());
			}
			params.put(APP_ID, SystemEnv.getAppId());
			params.put(APP_FLAG, "0");
			if(appVersion == null) {
				appVersion = SystemEnv.getVersionName();
			}
			params.put(APP_VERSION,appVersion);
			if(SystemEnv.messageId != null) {
				params.put(MESSAGE_ID,SystemEnv.messageId);
			}
			params.put(BATCH_NO,SystemEnv.getBatchNo());
			params.put(REQUEST_NO,SystemEnv.getRequestNo());
		}
	}

	

	/**
	 * 请求地址
	 * 
	 * @param relativeUrl
	 *            请求URL
	 * @return 全地址url
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation: a relative path that starts with '/' would produce a double slash
		// after BASE_URL.
		return BASE_URL + relativeUrl;
	}
	public static String getImageUrl(String url) {
		// Expects a non-null url. Values starting with "drawable" are returned unchanged, and all
		// others are prefixed with IMAGE_HOME.
		if(!url.startsWith("drawable")){
			url=IMAGE_HOME+url;
		}
		return url;
	}
}
