/*
 * Shows one product's details in two stacked fragments that stay hidden until the product is
 * fetched by id from the server. initUI reads the id, wires the header buttons, adds both
 * fragments hidden, then posts the request. A successful response is stored for getData, recorded
 * in the local browsing history, and handed to the main-thread handler, which refreshes both
 * fragments and reveals the first. gotoDetailSecond swaps to the second fragment on the back
 * stack, and the cancel button either pops that swap or closes the screen.
 */
package com.bradelor.views.product;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.fragment.ProductDetailFirstFragment;
import com.bradelor.fragment.ProductDetailSecondFragment;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.MainActivity;
import com.bradelor.vo.local.HistoryProductDTO;
import com.loopj.android.http.RequestParams;

public class ProductDetailActivity extends BaseActivity {

	public static final String PARAM_PRODUCT_ID = "productId";

	/**
	 * Holds -1 when the intent carries no id, and that value is still sent to the server.
	 */
	private Integer productId;

	private LinearLayout llCancel;

	private ImageView ivHome;
	private ImageView ivRecord;

	private ProductDetailFirstFragment productDetailFirstFragment;
	private ProductDetailSecondFragment productDetailSecondFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_product_detail;
	}

	private ProductDetailJsonResult productDetailJsonResult;


	@Override
	protected void initUI() {
		super.initUI();

		// The order matters: the id must be read before loadData sends it, and the fragments must
		// exist before the handler refreshes and shows them.
		initParam();
		initView();
		initFragment();

		loadData();
	}

	private void initParam() {
		productId = getIntent().getIntExtra(PARAM_PRODUCT_ID, -1);
	}

	private void initView() {
		llCancel = (LinearLayout) findViewById(R.id.ll_cancel);
		llCancel.setOnClickListener(this);

		ivHome = (ImageView) findViewById(R.id.iv_home);
		ivHome.setOnClickListener(this);

		ivRecord= (ImageView) findViewById(R.id.iv_record);
		ivRecord.setOnClickListener(this);
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		productDetailFirstFragment = new ProductDetailFirstFragment();
		productDetailSecondFragment = new ProductDetailSecondFragment();

		// Both fragments go in the same container and start hidden, so nothing shows until data
		// arrives.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_container, productDetailFirstFragment)
				.hide(productDetailFirstFragment)
				.add(R.id.frame_container, productDetailSecondFragment)
				.hide(productDetailSecondFragment)
				.commit();
	}

	private void loadData() {
		showLoading();

		RequestParams requestParams = new RequestParams();
		requestParams.put(PARAM_PRODUCT_ID, productId);

		HttpUtil.post(getApplication(), "search/toProductDetail.cf", requestParams, new CantonAsyncHttpResponseHandler<ProductDetailJsonResult>(this,
				ProductDetailJsonResult.class) {
			@Override
			public void success(ProductDetailJsonResult jsonResult) {
				// Kept so the fragments can read it through getData after the handler asks them to
				// refresh.
				productDetailJsonResult = jsonResult;
				HistoryProductDTO productDTO = new HistoryProductDTO();
				// The history entry is written only when the response has both data and a product,
				// so a partial response shows the screen but records nothing.
				if(productDetailJsonResult.getData()!=null&&productDetailJsonResult.getData().getProduct()!=null){
					productDTO.setProductId(productDetailJsonResult.getData().getProduct().getProductId());
					productDTO.setProductImg(productDetailJsonResult.getData().getProduct().getImgs());
					productDTO.setProductName(productDetailJsonResult.getData().getProduct().getName());
					getDbManager().addHistoryProduct(productDTO);
				}

				// The fragment refresh and reveal are routed through mHandler instead of being
				// done here in the callback.
				mHandler.sendEmptyMessage(DO_LOAD_DATA);

				closeLoading();
			}

			@Override
			public void failure(ProductDetailJsonResult jsonResult) {
				super.failure(jsonResult);
				closeLoading();
			}
		});
	}

	/**
	 * Returns null until the first successful response.
	 */
	public ProductDetailJsonResult getData() {
		return productDetailJsonResult;
	}

    private static final int DO_LOAD_DATA = 1;

    /**
     * Bound to the thread that creates the activity, so handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DO_LOAD_DATA:
                    updateView(); //加载数据
                    //展示第一个Fragment
                    getSupportFragmentManager()
                            .beginTransaction()
                            .show(productDetailFirstFragment)
                            .commitAllowingStateLoss();
                    break;
            }
        }
    };


	private void updateView() {
		productDetailFirstFragment.updateView();
		productDetailSecondFragment.updateView();
	}

	public void gotoDetailSecond() {
		getSupportFragmentManager()
				.beginTransaction()
				.hide(productDetailFirstFragment)
				.show(productDetailSecondFragment)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onSingleClick(View view) {
		switch (view.getId()) {
			case R.id.ll_cancel:
				// Closes the screen when the first fragment is visible or none is; otherwise the
				// visible one is the second, so the back stack is popped to return to the first.
				Fragment fragment = getVisibleFragment();
				if (fragment != null) {
					if (fragment instanceof ProductDetailFirstFragment) {
						finish();
					} else {
						getSupportFragmentManager().popBackStack();
					}
				} else {
					finish();
				}
				break;

			case R.id.iv_record:
				// Only shows a message; no screen is opened.
				alert("该功能暂未开发");
				break;

			case R.id.iv_home:
				Intent intent = new Intent(this,MainActivity.class);
				transferActivity(intent);
				break;
			default:
				break;
		}
	}
}
