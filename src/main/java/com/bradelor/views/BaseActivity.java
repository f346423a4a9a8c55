/*
 * Base activity for the app's screens. onCreate first re-registers the application singleton if
 * needed, then initUI sets the layout, creates a batch number for this page, reads the referring
 * page's number from the intent and may redirect to login. onResume and onStop stamp enter and
 * leave times and report them with both numbers through initPageRecord. Every navigation helper
 * stores a page number under PARAM_REFER, so the next screen's pageReferNo links back here. It
 * also debounces clicks into onSingleClick, keeps one loading dialog in a field, and offers
 * download, popup and alert helpers.
 */
package com.bradelor.views;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.app.SystemEnv;
import com.bradelor.db.DBManager;
import com.bradelor.download.ApkUpdateUtils;
import com.bradelor.util.DateUtil;
import com.bradelor.util.DialogUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.util.ToastUtil;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.widget.CantonDialog;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.UUID;

/**
 * BaseActivity所有Activity的基类
 * 提供：
 *  1、内容填充 2、页面穿梭 3、消息吐司 4、弹出提示框(自定义样式) 4、数据加载中动态圈显示(自定义样式)
 */

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** 日志TAG ***/
	public static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Intent extra key carrying the caller's batch number; initUI reads it into pageReferNo.
	 */
	public static final String PARAM_REFER = "pageReferNo"; // 页面穿梭传递参数 (页面穿梭ID)

	public static final int REQUEST_SIGNIN = 9999;

	/*** 页面跳转数据相关 **/
	private BaseActivity mActivity;
	/**
	 * 32 hex characters from a random UUID with its hyphens removed, new on each initUI call.
	 */
	protected String pageBatchNo;				// 当前批次号
	protected String pageReferNo;					// 当前页面引荐批次号
	protected long pageEnterTime;				// 页面显示时间
	protected long pageOutTime;				// 页面消失时间

	/**
	 * Time of the last click seen by isDoubleClick, including clicks it rejected.
	 */
	private long preTime;
	private int delay = 500; // 设置延迟时间，500毫秒

	/*** 加载数据中动态圈变量 */
	private Dialog dialog;

	private DBManager dbManager;

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initUI so the application instance is registered before layout and subclass
		// setup.
		resetSystemEnv();
		initUI();
		mActivity = this;
		//统计功能
		PushAgent.getInstance(mActivity).onAppStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so each stop reports only the latest visible interval.
		pageEnterTime = DateUtil.currentDateTimestamp();
	}


	@Override
	protected void onStop() {
		super.onStop();
		pageOutTime = DateUtil.currentDateTimestamp();
		// Reported on every stop, so one activity instance can send several records that share the
		// same batch and referrer numbers.
		initPageRecord();
	}


	protected void initPageRecord() {
		CantonApplication.getInstance().initPageRecord(getName(), pageEnterTime, pageOutTime, getPageBatchNo(), getPageReferNo());
	}

	protected boolean isNeedLogin() {
		return false;
	}

	/**
	 * Description: 构造Activity调用初始化方法
	 */
	protected void initUI() {
		// Built before the layout is set, so subclasses can use the batch number as soon as
		// super.initUI returns.
		pageBatchNo = UUID.randomUUID().toString().replaceAll("-", "");
		pageReferNo = getIntent().getStringExtra(PARAM_REFER);

		Log.i(getClass().getSimpleName(), "current activity:"+getClass().getSimpleName() + "," +pageBatchNo + "," + pageReferNo);

		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}

		// 需要登录但未登录时跳转登录页
		if (!SystemEnv.isLogin() && isNeedLogin()) {
			jumpLogin();
			finish();
		}
	}

	public String getPageBatchNo() {
		return pageBatchNo;
	}

	public String getPageReferNo() {
		return this.pageReferNo;
	}

	public String getName() {
		return getClass().getName();
	}

	protected void jumpLogin() {
		Intent intent = new Intent(this, SigninActivity.class);
		// The signin screen receives a "result" flag set to true.
		intent.putExtra("result", true);
		transferActivity(intent, pageReferNo);
	}
	/**
	 * Description: 页面穿梭基础方法
	 */
	public void transferActivity(Intent intent, String pageReferNo) {
		// Any exception from startActivity, such as no matching activity, is shown as a toast
		// instead of propagating.
		try {
			intent.putExtra(BaseActivity.PARAM_REFER, pageReferNo);
			startActivity(intent);
		} catch (Exception e) { // 将所有异常捕获
			doToast("execution not support");
		}
	}

	/**
	 * Description: 页面穿梭
	 */
	public void transferActivity(Intent intent) {
		// Passes this page's batch number, so the target records this page as its referrer.
		transferActivity(intent, getPageBatchNo());
	}

	public void transferActivity(Class<?> clazz) {
		transferActivity(new Intent(this, clazz));
	}

	public void transferActivityForResult(Class<?> clazz, int requestCode) {
		Intent intent = new Intent(this, clazz);
		transferActivityForResult(intent, requestCode);
	}

	public void transferActivityForResult(Intent intent, int requestCode) {
		try {
			// Like transferActivity, this marks the target with this page's batch number.
			intent.putExtra(BaseActivity.PARAM_REFER, this.pageBatchNo);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) { // 将所有异常捕获
			doToast("execution not support");
		}
	}
	/**
	 * Description: 通用消息吐司
	 */
	public void doToast(String content) {
		ToastUtil.showToast(this, content);
	}

	public void doToastCenter(String content) {
		ToastUtil.showToastCenter(this, content);
	}

	/**
	 * Description: 通用消息提示弹出框
	 */
	public void alert(String context) {
		DialogUtil.alert(this, context);
	}
	/**
	 * Description: 通用消息提示弹出框(自定两个按钮显示内容与监听器)
	 */
	public void alert(String context, String leftText, String rightText,
					  CantonDialog.Callback leftCallback, CantonDialog.Callback rightCallback) {
		DialogUtil.alert(this, context, leftText, rightText, leftCallback, rightCallback);
	}


	/**
	 * Registers the application as the singleton when the init flag is false or the application is
	 * null, then sets the flag so later activities skip this step.
	 */
	private void resetSystemEnv() {
		CantonApplication app = (CantonApplication) getApplication();
		if (app == null || !CantonApplication.isInit) {
			CantonApplication.setInstance(app);
			CantonApplication.isInit = true;
			Log.e(BaseActivity.TAG, "系统资源被回收,App恢复");
		}
	}

	/**
	 * Returns the first non-null visible fragment in the support manager's list, or null when none
	 * is visible.
	 */
	public Fragment getVisibleFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for(Fragment fragment : fragments){
			if(fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

	public void showLoading() {
		// Dismisses any earlier dialog first, because the field holds only the latest one and
		// could no longer reach an older one.
		closeLoading();
        String msg = "loading...";
		View v = LayoutInflater.from(this).inflate(R.layout.canton_loading, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);// 加载topsLinearLayout
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息
		ImageView loadImg = (ImageView) v.findViewById(R.id.loadImg);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		loadImg.startAnimation(hyperspaceJumpAnimation);
		Dialog loadingDialog = new Dialog(this, R.style.canton_loading);// 创建自定义样式dialog
		// Back can dismiss the dialog, but touches outside it cannot.
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setWindowAnimations(R.style.dialog_anim); // 设置窗口弹出动画
		loadingDialog.show();
		dialog = loadingDialog;
	}

	/**
	 * Errors from dismissing, for example after the window is gone, are ignored so callers can
	 * always call this.
	 */
	public void closeLoading() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// A click within 500 ms of the previous one is dropped. With clicks at 0, 300 and 900 ms,
		// the one at 300 is dropped and the one at 900 passes, because it is 600 ms after 300.
		if (!isDoubleClick()) {
			onSingleClick(v);
		}
	}
	/**
	 * Hook for subclasses to handle clicks that pass the debounce; does nothing by default.
	 */
	protected void onSingleClick(View v) {

	}

	private boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		boolean isDoubleClick;
		if (currentTime - preTime < delay) {
			isDoubleClick = true;
		} else {
			isDoubleClick = false;
		}
		// Updated even for rejected clicks, so steady taps less than 500 ms apart keep being
		// dropped.
		preTime = currentTime;
		return isDoubleClick;
	}

	/**
	 * Created on first use and then reused for the life of this activity.
	 */
	protected DBManager getDbManager() {
		if (dbManager != null) {
			return dbManager;
		} else {
			dbManager = new DBManager(this);
			return dbManager;
		}

	}

	/**
	 * Checks that a referrer is stored in SystemEnv; if not, shows an alert and returns false so
	 * the caller can stop.
	 */
	protected boolean checkStudentCodeSetted() {
		if (!StringUtil.isEmpty(SystemEnv.getReferrer())) {
			return true;
		} else {
			alert("Please set referer.");
		  return false;
    	}
	}

	/**
	 * Opens the system app-details screen for the downloads provider, but only when some activity
	 * can handle that intent.
	 */
	private void showDownloadSetting() {
		String packageName = "com.android.providers.downloads";
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + packageName));
		if (intentAvailable(intent)) {
			transferActivity(intent);
		}
	}

	private boolean intentAvailable(Intent intent) {
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Returns false when the downloads provider is disabled in any of the three disabled states,
	 * or when reading its state throws.
	 */
	private boolean canDownloadState() {
		try {
			int state = this.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * If the download service is off, tells the user and opens its settings; otherwise hands the
	 * URL to ApkUpdateUtils with the app name as title.
	 */
	protected void download(String url) {
		if (!canDownloadState()) {
			Toast.makeText(this, "Please start download service.", Toast.LENGTH_SHORT).show();
			showDownloadSetting();
		} else {
			ApkUpdateUtils.download(this, url, getResources().getString(R.string.app_name));
		}
	}

	protected View getRootView() {
		// The first child of the content frame is the view set through setContentView.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The popup fills the width at the bottom of the screen and dims the activity window to 70
	 * percent until it is dismissed.
	 */
	protected void showBottomPop(int layoutId) {
		View popView = View.inflate(this, layoutId, null);
		//播放动画
		showAnimation(popView);
		//实例化popupWindow
		PopupWindow mPopWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		//点击popup弹窗内容操作
		clickPopItem(popView, mPopWindow);

		//设置背景
		mPopWindow.setBackgroundDrawable(new ColorDrawable(0));

		//显示
		mPopWindow.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		//点击外部隐藏
		mPopWindow.setOutsideTouchable(true);
		//设置焦点
		mPopWindow.setFocusable(true);
		//更新popupwindow的状态
		mPopWindow.update();
		//背景变暗，关闭时恢复
		final WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				final WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Fades in from 0 to 1 while sliding up from one view height below, both over 300 ms.
	 */
	private void showAnimation(View popView) {
		AnimationSet set = new AnimationSet(false);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(300);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0f);
		translateAnimation.setDuration(300);
		set.addAnimation(alphaAnimation);
		set.addAnimation(translateAnimation);
		popView.startAnimation(set);
	}

	/**
	 * Empty by default; subclasses override it to handle taps on items in the popup from
	 * showBottomPop.
	 */
	protected void clickPopItem(View popView, PopupWindow mPopWindow) {
	}
}
