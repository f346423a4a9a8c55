/*
 * Parses each HTTP response into the given JsonResult type and routes it: a parsed result whose
 * isSuccess is true reaches the subclass's success, while anything else, including a transport
 * failure, reaches failure. Before either callback the outcome is recorded through
 * CantonApplication.initInterfaceRecord with status 1 or 0. The record uses the URI and parameters
 * that HttpUtil sets through the two setters before sending, and the start time taken at
 * construction.
 */
package com.bradelor.net;

import android.content.Context;
import android.util.Log;

import com.bradelor.app.CantonApplication;
import com.bradelor.app.SystemEnv;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.DialogUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ToastUtil;
import com.bradelor.views.BaseActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

/**
 * 交易网站所有请求响应处理
 *
 * @param <T> 响应解析结果类型
 */
public abstract class CantonAsyncHttpResponseHandler<T extends JsonResult>
		extends AsyncHttpResponseHandler {
	public static final String TAG = CantonAsyncHttpResponseHandler.class.getSimpleName();
	// 错误码
	private int error = 0;
	/**
	 * Codes that onFailure stores in error; 0 means nothing was classified, so failure falls back
	 * to the result's message or a generic toast.
	 */
	private static final int ERROR_HOST_CONNECTION = 1;
	private static final int ERROR_SOCKET_TIMEOUT = 2;
	private Context context;
	private Class<T> clazz;
	/**
	 * Shared by every handler: a URI listed here is never recorded on success or failure, which
	 * keeps calls to the statistics endpoint out of the records.
	 */
	public static Set<String> execludeUrls = new HashSet<String>();
	private String requestUri;
	private String requestParam;
	/**
	 * Set when the handler is built, so a recorded duration runs from construction rather than
	 * from the moment the request is sent.
	 */
	private Long startTime;
	static {
		//不记录的链接
		execludeUrls.add(HttpUrls.URL_STATISTICS_RECORDS);
	}
	public CantonAsyncHttpResponseHandler(Context context, Class<T> clazz){
		this.context=context;
		this.clazz=clazz;
		startTime = System.currentTimeMillis();
	}
	
	public void setRequestUri(String requestUri) {
		this.requestUri = requestUri;
	}

	public void setRequestParam(String requestParam) {
		this.requestParam = requestParam;
	}

	public abstract void success(T t);
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		try{
			String responseStr = new String(responseBody);
			Log.i(TAG,clazz.getSimpleName()+"------"+responseStr);
			T t = (T)GsonUtil.getObject(responseStr, clazz);
			if(t!=null&&t.isSuccess()){
				initSuccessRecord(t);
				success(t);
			}else{
				initFailRecord(t);
				failure(t);
			}
		}catch (Exception e) {
			Log.e(TAG, "onSuccess："+e.getMessage(), e);
		}
	}
	
	private void initSuccessRecord(T t) {
		if(!execludeUrls.contains(requestUri)){
			String activityKey = "";
			//记录
			if(context!=null&&context instanceof BaseActivity){
				BaseActivity activity = (BaseActivity)context;
				activityKey = activity.getPageBatchNo();
			}
			// For this URI, the recorded parameters are replaced by the successful result's
			// message, labelled procurementId.
			if(HttpUrls.URL_PROCUREMENT_SEND.equals(requestUri)){//特殊处理
				this.requestParam = "procurementId="+t.getMessage();
			}
			CantonApplication.getInstance().initInterfaceRecord(requestUri, requestParam, 1, "", startTime, System.currentTimeMillis(), activityKey);
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable throwable) {
		try{
			Log.e(TAG,"ex:"+throwable.getClass().getName(), throwable);
			if(throwable instanceof org.apache.http.conn.HttpHostConnectException){
				error = ERROR_HOST_CONNECTION;
			}
			if(throwable instanceof java.net.SocketTimeoutException){
				error = ERROR_SOCKET_TIMEOUT;
			}
			if(throwable instanceof org.apache.http.conn.ConnectTimeoutException){
				error = ERROR_SOCKET_TIMEOUT;
			}
			initFailRecord(null);
			failure(null);
		}catch (Exception e) {
			Log.e(TAG, "onFailure："+e.getMessage(), e);
		}
	}
	
	/**
	 * The recorded text is overridden in order: the generic text, then a failed result's message,
	 * then no-network, host-connection and timeout, so the last match wins. For example, being
	 * offline with a timeout records the timeout text.
	 */
	private void initFailRecord(T t) {
		if(!execludeUrls.contains(requestUri)){
			String activityKey = "";
			//记录
			if(context!=null&&context instanceof BaseActivity){
				BaseActivity activity = (BaseActivity)context;
				activityKey = activity.getPageBatchNo();
			}
			String eMessage = "Connection error.";
			if(t!=null&&!t.isSuccess()) {
				eMessage = t.getMessage();
			}
			if(!SystemEnv.isNetworkAvailable(context)){
				eMessage="Please check your network connection.";
			}
			if(error==ERROR_HOST_CONNECTION){
				eMessage="Cannot connect the server.";
			}
			if(error==ERROR_SOCKET_TIMEOUT){
				eMessage="Connect server time out.";
			}
			CantonApplication.getInstance().initInterfaceRecord(requestUri, requestParam, 0, eMessage, startTime, System.currentTimeMillis(), activityKey);
		}
	}

	/**
	 * Public, so subclasses can override it, and nothing is shown when context is null. Unlike the
	 * record, no-network is checked first here, so being offline with a timeout shows the network
	 * dialog. A null result with error 0 gets a toast instead of a dialog.
	 */
	public void failure(T t) {
		if(context!=null){
			if(!SystemEnv.isNetworkAvailable(context)){
				DialogUtil.alert(context,"Please check your network connection.");
			}else{
				if(error==ERROR_HOST_CONNECTION){
					DialogUtil.alert(context,"Cannot connect the server.");
				}else if(error==ERROR_SOCKET_TIMEOUT){
					DialogUtil.alert(context,"Connect server time out.");
				}else{
					if(t!=null){
						DialogUtil.alert(context,t.getMessage());
					}else{
						ToastUtil.showToast(context,"Connection error.");
					}
				}
			}
		}
	}
}
