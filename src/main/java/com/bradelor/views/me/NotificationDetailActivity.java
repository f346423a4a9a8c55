/*
 * Shows one plan notification passed as JSON in the "notification" extra and, for urlType "10" or
 * "20", loads a product or supplier preview from the server. initUI runs initParam to build
 * notificationDTO, then initView to bind views and hide the preview that does not apply, then
 * fills the text fields and picks a loader. Each loader posts a detail request tagged with
 * fromPromotion and the plan id, fills the preview widget, and then posts updatePotentialCustomer
 * with the seller id. Tapping the preview opens the full product or supplier screen for urlValue.
 */
package com.bradelor.views.me;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.parse.result.SellerShopDetailJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.SellerShopInfoDTO;
import com.bradelor.vo.SellerShopProductDTO;
import com.bradelor.vo.ShopInfoDTO;
import com.bradelor.vo.local.NotificationDTO;
import com.bradelor.widget.CantonLabelText;
import com.bradelor.widget.CantonLabelTextV;
import com.bradelor.widget.CantonProductItem;
import com.bradelor.widget.CantonSupplierItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class NotificationDetailActivity extends BaseActivity {

	/**
	 * Intent extra key holding the NotificationDTO JSON; initParam also uses it as the log tag.
	 */
	public static final String PARAM_NOTIFICATION = "notification";

	private CantonTitleBar titleBar;
	private NotificationDTO notificationDTO;
	private TextView tv_plan_name;
	private CantonLabelTextV cltv_content;
	private CantonProductItem ll_product;
	private CantonLabelText clt_sender;
	private CantonLabelText clt_date;
	private CantonSupplierItem ll_supplier;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification_detail;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// initParam must run first because initView reads notificationDTO, and the fields below
		// are set only after initView has bound them.
		initParam();
		initView();
		tv_plan_name.setText(notificationDTO.getPlanName());
		cltv_content.setRightText(notificationDTO.getDescription());
		clt_sender.setRightText(notificationDTO.getSender());
		// A null create date is shown as an empty string rather than passed to the formatter.
		clt_date.setRightText(notificationDTO.getCreateDate() == null ? ""
				: DateUtil.strToStr(notificationDTO.getCreateDate()));

		// Any other urlType loads nothing, and both preview items stay visible but unfilled, since
		// initView hides one only for "10" or "20".
		if (notificationDTO.getUrlType().equals("10")) {
			loadProductData();
		} else if (notificationDTO.getUrlType().equals("20")) {
			loadSupplierData();
		}
	}

	private void initParam() {
		Log.i(PARAM_NOTIFICATION, getIntent().getStringExtra(PARAM_NOTIFICATION));
		notificationDTO = GsonUtil.deser(
				getIntent().getStringExtra(PARAM_NOTIFICATION),
				NotificationDTO.class);
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
		// No right-button listener is set on this screen, and the button stays disabled.
		titleBar.getRightText().setEnabled(false);

		ll_product = (CantonProductItem) findViewById(R.id.ll_product);
		// Clicks on either preview go to onClick below, which dispatches on the view id.
		ll_product.setOnClickListener(this);
		ll_supplier = (CantonSupplierItem) findViewById(R.id.ll_supplier);
		ll_supplier.setOnClickListener(this);

		// "10" shows only the product preview and "20" shows only the supplier preview.
		if (notificationDTO.getUrlType().equals("10")) { // product
			ll_supplier.setVisibility(View.GONE);
		} else if (notificationDTO.getUrlType().equals("20")) {
			ll_product.setVisibility(View.GONE);
		}

		cltv_content = (CantonLabelTextV) findViewById(R.id.cltv_content);
		tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
		clt_sender = (CantonLabelText) findViewById(R.id.clt_sender);
		clt_date = (CantonLabelText) findViewById(R.id.clt_date);

	}

	private void loadProductData() {
		showLoading();
		RequestParams requestParams = new RequestParams();
		// For urlType "10", urlValue is the product id; the supplier loader sends it as sellerId
		// instead.
		requestParams.put("productId", notificationDTO.getUrlValue());
		requestParams.put("fromPromotion", "1");
		requestParams.put("planId", notificationDTO.getPlanId());
		HttpUtil.post(getApplication(), "search/toProductDetail.cf",
				requestParams,
				new CantonAsyncHttpResponseHandler<ProductDetailJsonResult>(
						this, ProductDetailJsonResult.class) {
					@Override
					public void success(
							ProductDetailJsonResult productDetailJsonResult) {
						ProductDTO productDTO = productDetailJsonResult
								.getData().getProduct();
						ShopInfoDTO shopInfoDTO = productDetailJsonResult
								.getData().getShopInfo();
						ll_product.reset(productDTO, shopInfoDTO);

						// 统计收藏客户详情
						RequestParams st1 = new RequestParams();
						// Sent only after the detail request succeeds; both its handlers are
						// empty, so its result is ignored.
						st1.put("sellerId", shopInfoDTO.getSellerId());
						HttpUtil.post(getApplication(),
								"favorite/updatePotentialCustomer.cf", st1,
								new CantonAsyncHttpResponseHandler<JsonResult>(
										NotificationDetailActivity.this,
										JsonResult.class) {
									@Override
									public void success(
											JsonResult jsonResult) {
										
									}
									
									@Override
									public void failure(JsonResult jsonResult){
										
									}
								});
						// The loading indicator closes once the preview is filled, without waiting
						// for the follow-up request.
						closeLoading();
					}

					@Override
					public void failure(
							ProductDetailJsonResult productDetailJsonResult) {
						// super.failure keeps the base handler's failure behaviour before the
						// indicator is closed.
						super.failure(productDetailJsonResult);
						closeLoading();
					}
				});
	}

	private void loadSupplierData() {
		showLoading();
		RequestParams requestParams = new RequestParams();
		requestParams.put("sellerId", notificationDTO.getUrlValue());
		requestParams.put("fromPromotion", "1");
		requestParams.put("planId", notificationDTO.getPlanId());
		HttpUtil.post(getApplication(), "shop/detail.cf", requestParams,
				new CantonAsyncHttpResponseHandler<SellerShopDetailJsonResult>(
						this, SellerShopDetailJsonResult.class) {
					@Override
					public void success(
							SellerShopDetailJsonResult sellerShopDetailJsonResult) {
						SellerShopInfoDTO shopInfoDTO = sellerShopDetailJsonResult
								.getData().getSellerShopInfo();
						List<SellerShopProductDTO> productDTOs = sellerShopDetailJsonResult
								.getData().getProductInfos();
						ll_supplier.reset(shopInfoDTO, productDTOs);

						// 统计收藏客户详情
						RequestParams st1 = new RequestParams();
						// Same follow-up as for a product, using the seller id from the returned
						// shop info.
						st1.put("sellerId", shopInfoDTO.getSellerId());
						HttpUtil.post(getApplication(),
								"favorite/updatePotentialCustomer.cf", st1,
								new CantonAsyncHttpResponseHandler<JsonResult>(
										NotificationDetailActivity.this,
										JsonResult.class) {
									@Override
									public void success(
											JsonResult jsonResult) {

									}
									
									@Override
									public void failure(JsonResult jsonResult){
										
									}
								});
						closeLoading();
					}

					@Override
					public void failure(
							SellerShopDetailJsonResult sellerShopDetailJsonResult) {
						super.failure(sellerShopDetailJsonResult);
						closeLoading();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_product:
			intent = new Intent(this, ProductDetailActivity.class);
			// The string urlValue is parsed to an Integer and passed as the "productId" extra; the
			// supplier case below does the same with "sellerId".
			intent.putExtra("productId",
					Integer.valueOf(notificationDTO.getUrlValue()));
			transferActivity(intent);
			break;
		case R.id.ll_supplier:
			intent = new Intent(this, SupplierDetailActivity.class);
			intent.putExtra("sellerId",
					Integer.valueOf(notificationDTO.getUrlValue()));
			transferActivity(intent);
			break;
		}

	}
}
