/*
 * Drives the app's home screen: it fetches a short home-page version from the server, downloads
 * and caches the full home-page payload only when that version differs from the stored one, and
 * then fills each home module view from the cached copy held in SystemEnv. Any failure along that
 * path still renders from the cache, or from built-in banner and window defaults when nothing is
 * cached. Pull-to-refresh waits briefly and repeats the version check without forcing a re-render.
 * The title bar fades in as the page scrolls past the banner, and the search, scan and complain
 * buttons lead to search, QR scanning with a camera-permission request, and a feedback post.
 */
package com.bradelor.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.fragment.home.CantonHomeBanner;
import com.bradelor.fragment.home.CantonHomeCategory;
import com.bradelor.fragment.home.CantonHomeHotProduct;
import com.bradelor.fragment.home.CantonHomeMenu;
import com.bradelor.fragment.home.CantonHomeNewProduct;
import com.bradelor.fragment.home.CantonHomeNotice;
import com.bradelor.fragment.home.CantonHomeSupplier;
import com.bradelor.fragment.home.CantonHomeTopic;
import com.bradelor.fragment.home.CantonHomeWindow;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.HomePageJsonResult;
import com.bradelor.parse.result.HomeVersionJsonResult;
import com.bradelor.parse.result.ScanJsonResult;
import com.bradelor.parse.result.ScanqrcodeJsonResult;
import com.bradelor.util.AppUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.views.search.SearchActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.HomepageDTO;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.widget.CantonDialog;
import com.bradelor.widget.CantonPullToRefreshScrollView;
import com.bradelor.zxing.CantonCaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

public class MainHomeFragment extends BaseFragment{

	/**
	 * 轮播图
	 */
	public static final int MODULE_BANNER = 1;

	/**
	 * 通知
	 */
	public static final int MODULE_NOTICE = 2;

	/**
	 * 专题
	 */
	public static final int MODULE_TOPIC = 3;


	/**
	 * 橱窗
	 */
	public static final int MODULE_WINDOW = 4;

	/**
	 * 皮带
	 */
	public static final int MODULE_BELT = 5;

	/**
	 * 分类
	 */
	public static final int MODULE_CATEGORY = 6;

	/**
	 * 新品
	 */
	public static final int MODULE_NPL = 7;

	/**
	 * 供应商
	 */
	public static final int MODULE_SUPPLIER = 8;

	/**
	 * 产品
	 */
	public static final int MODULE_PRODUCT = 9;

	/**
	 * 菜单-分类
	 */
	public static final int MODULE_MENU_CATEGORY = 10;

	/**
	 * 菜单-场馆
	 */
	public static final int MODULE_MENU_PAVILION = 11;

	/**
	 * 菜单-报价
	 */
	public static final int MODULE_MENU_GET_QUOTATION = 12;

	/**
	 * 菜单-消息
	 */
	public static final int MODULE_MENU_MESSAGE = 13;

	/**
	 * Inflated once and then kept, so onCreateView can return the same tree when the fragment's
	 * view is rebuilt.
	 */
	private View view;

	private CantonPullToRefreshScrollView pullToRefreshScrollView;

	private LinearLayout ll_home_title;
	private LinearLayout ll_search;
	private TextView tvSearch;
	private LinearLayout llScan;
	private TextView tvComplain;

	private ImageView iv_belt;

	private CantonHomeBanner cantonHomeBanner;
	private CantonHomeNotice cantonHomeNotice;
	private CantonHomeTopic cantonHomeTopic;
	private CantonHomeWindow cantonHomeWindow;
	private CantonHomeHotProduct cantonHomeHotProduct;
	private CantonHomeCategory cantonHomeCategory;
	private CantonHomeNewProduct cantonHomeNewProduct;
	private CantonHomeSupplier cantonHomeSupplier;
	private CantonHomeMenu cantonHomeMenu;

	/**
	 * Last version response; updateVersion compares its version with SystemEnv's, and the homepage
	 * callback stores that version once the new payload is saved.
	 */
	private HomeVersionJsonResult homeVersionJsonResult;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Reusing the cached view skips both re-inflating and the network load below.
		if(view != null){
			return view;
		}
		view = inflater.inflate(R.layout.fragment_main_home, container, false);
		initView();
		// Forced, so the modules are rendered even when the stored version already matches the
		// server.
		loadHomeVersion(true);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the unread count again each time the fragment is shown, so the menu badge follows
		// messages read elsewhere.
		resetMessageStatus();
	}

	@Override
	protected void initView() {
		super.initView();
		ll_home_title = view.findViewById(R.id.ll_home_title);
		ll_search = view.findViewById(R.id.ll_search);

		// An empty listener still makes the title bar clickable, so taps on it are taken by the
		// bar rather than reaching the content scrolling beneath it.
		ll_home_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		tvSearch = view.findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);
		llScan = view.findViewById(R.id.iv_scan);
		llScan.setOnClickListener(this);
		tvComplain = view.findViewById(R.id.tv_complain);
		tvComplain.setOnClickListener(this);

		iv_belt = view.findViewById(R.id.iv_belt);

		cantonHomeBanner = view.findViewById(R.id.cantonBanner);
		cantonHomeMenu = view.findViewById(R.id.cantonHomeMenu);
		cantonHomeWindow = view.findViewById(R.id.cantonHomeWindow);
		cantonHomeHotProduct = view.findViewById(R.id.cantonHomeHotProduct);
		cantonHomeNotice = view.findViewById(R.id.cantonHomeNotice);
		cantonHomeTopic = view.findViewById(R.id.cantonHomeTopic);
		cantonHomeCategory = view.findViewById(R.id.cantonHomeCategory);
		cantonHomeNewProduct = view.findViewById(R.id.cantonHomeNewProduct);
		cantonHomeSupplier = view.findViewById(R.id.cantonHomeSupplier);
		pullToRefreshScrollView = (CantonPullToRefreshScrollView) view.findViewById(R.id.pullToRefreshScrollView);
		// Only pulling down from the top triggers a refresh; there is no pull-up load.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		//监听滚动高度变化修改title
		pullToRefreshScrollView.setOnScrollListener(new CantonPullToRefreshScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// 动态设置标题栏透明度
				onHeaderChange(x,y,oldx,oldy);
			}
		});
		//隐藏header
		pullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// The title bar is hidden while the header is being pulled and shown again once
				// the pull resets, so it does not overlap the refresh header.
				if(state == PullToRefreshBase.State.PULL_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START){
					ll_home_title.setVisibility(View.INVISIBLE);
				}else if(state == PullToRefreshBase.State.RESET && direction == PullToRefreshBase.Mode.PULL_FROM_START){
					ll_home_title.setVisibility(View.VISIBLE);
				}
			}
		});
		//下拉刷新
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//执行刷新动作
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {}
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						// A page left during the wait has no activity to reload with.
						if (getActivity() != null) {
							postExecute();
						}
					}
				}.execute();
			}
		});

	}

	/**
	 * force is true on first creation and false on pull-to-refresh; it only matters when the
	 * server version equals the stored one.
	 */
	private void loadHomeVersion(final boolean force){
		HttpUtil.post(getActivity().getApplication(),"home/getShortVersions.cf", new RequestParams(), new CantonAsyncHttpResponseHandler<HomeVersionJsonResult>(getActivity(), HomeVersionJsonResult.class){
			@Override
			public void success(HomeVersionJsonResult jsonResult) {
				MainHomeFragment.this.homeVersionJsonResult = jsonResult;
				updateVersion(force);
			}

			@Override
			public void failure(HomeVersionJsonResult homeVersionJsonResult) {
				super.failure(homeVersionJsonResult);
				// A failed version request still renders the page from the cache or defaults.
				loadLocalHome();
			}
		});
	}

	private void updateVersion(final boolean force){
		// A response without data is treated like a failure and renders from the cache.
		if(homeVersionJsonResult.getData() == null) {
			loadLocalHome();
		} else{
			//如果版本不一致则同步
			if(!SystemEnv.getHomeVersion().equals(homeVersionJsonResult.getHomeVersion())){
				// Version changed: the full homepage is fetched and saved together with the new
				// version, then rendered from the saved copy, so cache and version stay in step.
				HttpUtil.post(getActivity().getApplication(),"home/getHomepage.cf", new RequestParams(), new CantonAsyncHttpResponseHandler<HomePageJsonResult>(getActivity(),HomePageJsonResult.class){
					@Override
					public void success(HomePageJsonResult jsonResult) {
						SystemEnv.setHomeVersion(homeVersionJsonResult.getHomeVersion());
						SystemEnv.save(jsonResult);
						loadLocalHome();
					}

					@Override
					public void failure(HomePageJsonResult homePageJsonResult) {
						// The old cache is kept when the download fails, and the stored version is
						// left unchanged so the next check tries again.
						loadLocalHome();
					}
				});
			}
			//版本一致
			if(SystemEnv.getHomeVersion().equals(homeVersionJsonResult.getHomeVersion())){
				//如果是强制则加载本地
				if(force){
					loadLocalHome();
				}
			}
		}
	}

	/**
	 * 从本地加载首页数据
	 */
	private void loadLocalHome(){
		HomePageJsonResult homePageJsonResult = SystemEnv.get(HomePageJsonResult.class);
		// No usable cache: only the banner and window are given built-in contents, and saving them
		// means the next load finds this data.
		if(homePageJsonResult == null || homePageJsonResult.getData() == null){
			homePageJsonResult = new HomePageJsonResult();
			HomepageDTO homepageDTO = new HomepageDTO();
			homepageDTO.setHomepageCarouselFigure(CantonHomeBanner.initHomeBanner());
			homepageDTO.setHomepageWindow(CantonHomeWindow.initHomeWindow());
			homePageJsonResult.setData(homepageDTO);
			SystemEnv.save(homePageJsonResult);
		}
		cantonHomeBanner.init(homePageJsonResult.getData().getHomepageCarouselFigure());
		cantonHomeNotice.init(homePageJsonResult.getData().getHomepageWordFigure());
		cantonHomeTopic.init(homePageJsonResult.getData().getHomepageAdvertisementVerticality());
		cantonHomeWindow.init(homePageJsonResult.getData().getHomepageWindow());
		cantonHomeCategory.init(homePageJsonResult.getData().getHomepageCategory());
		cantonHomeNewProduct.init(homePageJsonResult.getData().getHomepageNewProduct());
		cantonHomeSupplier.init(homePageJsonResult.getData().getHomepageNewAdvertisement());
		cantonHomeHotProduct.init(homePageJsonResult.getData().getHomepageRecommendProduct(),
				homePageJsonResult.getData().getHomepageKeywordGroup1(),
				homePageJsonResult.getData().getHomepageKeywordGroup2());
		// The belt image appears only when the first ad block has at least one detail; only the
		// first detail is shown and used for the jump, otherwise the image is removed from the
		// layout.
		if(homePageJsonResult.getData().getHomepageAd1() != null && homePageJsonResult.getData().getHomepageAd1().getHomepageDetails() != null && homePageJsonResult.getData().getHomepageAd1().getHomepageDetails().size() >0){
			final HomepageDetailDTO homepageDetailDTO = homePageJsonResult.getData().getHomepageAd1().getHomepageDetails().get(0);
			ImageLoaderUtil.displayImage(homepageDetailDTO.getImgUrlIosBackend(), iv_belt, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			iv_belt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.doJump(getContext(),MODULE_BELT,homepageDetailDTO);
				}
			});
			iv_belt.setVisibility(View.VISIBLE);
		}else{
			iv_belt.setVisibility(View.GONE);
		}
	}

	private void resetMessageStatus(){
		// Unread count comes from the local database through BaseFragment's manager.
		int count = getDbManager().getNotReadMessageCount();
		cantonHomeMenu.resetMessageStatus(count);
	}

	/**
	 * Alpha rises linearly from 0 at the top to 255 once y reaches the banner height minus the
	 * title height. Example: banner 600, title 100 gives xx = 500; y = 250 gives (1 - 250/500) *
	 * 255 = 127.5, cast to 127; y = 600 gives 255.
	 */
	public void onHeaderChange(int x, int y, int oldx, int oldy) {
		int xx = 0;
		xx = cantonHomeBanner.getHeight() - ll_home_title.getHeight();

		if(y >= xx){
			ll_home_title.setBackgroundResource(R.color.red);
			ll_home_title.getBackground().setAlpha(255);
		}else if(y <= 0 ){
			// This branch does not set the red background again; it only makes the current one
			// fully transparent.
			ll_home_title.getBackground().setAlpha(0);
		}else{
			ll_home_title.setBackgroundResource(R.color.red);
			ll_home_title.getBackground().setAlpha((int) (1.0f * (1.0f - ((xx - y) * 1.0f / xx)) * 255));
		}
	}

	public void postExecute() {
		// The refresh indicator is closed before the reload, so a slow or failing network call
		// does not leave it spinning.
		pullToRefreshScrollView.onRefreshComplete();
		//视图在顶部则重新调用接口
		if(pullToRefreshScrollView.isShownHeader()){
			loadHomeVersion(false);
		}
	}


	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
				//跳转到搜索页面
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				transferActivity(intent);
				break;
			case R.id.iv_scan:
				//扫描二维码
				if(!AndPermission.hasPermission(getActivity(),Manifest.permission.CAMERA)) {
					// Request code 100 ties this request to getYes and getNo, which AndPermission
					// finds through their annotations on this fragment.
					AndPermission.with(this)
							.requestCode(100)
							.permission(Manifest.permission.CAMERA)
							.callback(this)
							.send();
				}else{
					doScan();
				}
				break;
			case R.id.tv_complain:
				//投诉
				alert("Are you sure you want to complain?", "Confirm", "Cancel", new CantonDialog.Callback() {
					@Override
					public void execute() {
						doComplain();
					}
				}, null);

				break;
		}
	}

	/**
	 * Matches the request code checked in onActivityResult so only scan results are parsed.
	 */
	private static final int REQUEST_SCAN = 9999;

	/**
	 * Starts the capture screen and expects the scanned text back under the "result" extra.
	 */
	private void doScan(){
		Intent intent = new Intent(getActivity(), CantonCaptureActivity.class);
		intent.putExtra("type",1);
		transferActivityForResult(intent, REQUEST_SCAN);
	}

	@Deprecated
	private void doComplain(){
		// The success message and the notify flag are set before the request is sent, and both
		// callbacks ignore the response, so the user sees success whatever the server returns.
		alert("Complain successfully.");
		SystemEnv.setForbiddenNotify(true);
		final RequestParams requestParams = new RequestParams();
		requestParams.put("feedbackType", 1);
		HttpUtil.post(getActivity().getApplication(),"home/saveFeedback.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(getActivity(),JsonResult.class){
			@Override
			public void success(JsonResult jsonResult) {

			}

			@Override
			public void failure(JsonResult jsonResult) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans and results for other request codes are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SCAN) {
			String url = data.getStringExtra("result");
			parseScanUrl(url);
		}
	}

	/**
	 * URLs with the seller prefix go to the lucky-draw endpoint and need a login; any other
	 * scanned text goes to the collect endpoint. Both open the supplier detail page with the
	 * seller id the server returns.
	 */
	private void parseScanUrl(final String url){
		if(url.startsWith("http://www.app.example/?sellerId")){
			// Not logged in: the user is offered the login screen, and the scan is dropped, so
			// they must scan again afterwards.
			if(!SystemEnv.isLogin()){
				alert("Please log in first to participate in our Lucky Draw.", "Confirm", "Cancel", new CantonDialog.Callback() {
					@Override
					public void execute() {
						jumpLogin();
					}
				}, null);
			}else{
				RequestParams requestParams = new RequestParams();
				requestParams.put("urlStr", url);
				HttpUtil.post(getActivity().getApplication(),"activity/scanqrcode.cf",requestParams, new CantonAsyncHttpResponseHandler<ScanqrcodeJsonResult>(getActivity(),ScanqrcodeJsonResult.class){
					@Override
					public void success(ScanqrcodeJsonResult scanJsonResult) {
						Intent intent = new Intent(getActivity(), SupplierDetailActivity.class);
						intent.putExtra("sellerId",scanJsonResult.getData());
						// The lucky-draw type is passed on only in this branch; the collect branch
						// sends just the seller id.
						intent.putExtra("luckType",scanJsonResult.getType());
						transferActivity(intent);
					}

					@Override
					public void failure(ScanqrcodeJsonResult scanJsonResult) {
						super.failure(scanJsonResult);
					}
				});
			}
		}else{
			//处理非邀请码的二维码
			RequestParams requestParams = new RequestParams();
			requestParams.put("urlStr", url);
			// Only success is overridden, so failures get the handler's default handling.
			HttpUtil.post(getActivity().getApplication(),"scan/collect.cf", requestParams, new CantonAsyncHttpResponseHandler<ScanJsonResult>(getActivity(),ScanJsonResult.class){
				@Override
				public void success(ScanJsonResult jsonResult) {
					Intent intent = new Intent(getActivity(),SupplierDetailActivity.class);
					intent.putExtra("sellerId",jsonResult.getData());
					transferActivity(intent);
				}
			});
		}
	}

	/**
	 * Called by AndPermission when the camera is granted for request 100, continuing straight into
	 * the scan.
	 */
	@PermissionYes(100)
	private void getYes(List<String> grantedPermissions) {
		// 申请权限成功，可以去做点什么了。
		doScan();
	}

	/**
	 * When the camera is only denied once, nothing is shown and the user can tap scan again; the
	 * settings dialog appears only after a permanent denial.
	 */
	@PermissionNo(100)
	private void getNo(List<String> deniedPermissions) {
		// 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
		if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
			// 用默认的提示语。
			AndPermission.defaultSettingDialog(this, 1)
					.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
						// The negative button only closes the dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.show();
		}
	}

}
