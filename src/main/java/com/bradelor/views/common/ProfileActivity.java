/*
 * Shows a seller's profile, with photo, name, company, company type, main products and address,
 * fetched by user id in one POST request. Without a user id extra nothing is requested. Once data
 * arrives the main layout is made visible and tapping the company opens the supplier detail screen
 * for that seller.
 */
package com.bradelor.views.common;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.SellerProfileJsonData;
import com.bradelor.parse.result.SellerProfileJsonResult;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.widget.CantonLabelTextV;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

/**
 * 用户中心
 */
public class ProfileActivity extends BaseActivity {

    public final static String PARAM_USER_ID = "userId";

    private CantonTitleBar titleBar;
    private TextView tv_name;
    private CantonListItem cli_company;
    private CantonLabelTextV cltv_company_type;
    private CantonLabelTextV cltv_main_products;
    private CantonLabelTextV cltv_addr;
    private ImageView iv_head;
    private LinearLayout ll_main;

    /**
     * -1 when the extra is absent, which loadData treats as no user and skips the request.
     */
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void initUI() {
        super.initUI();

        initParam();
        initView();
        loadData();

    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        cli_company = (CantonListItem) findViewById(R.id.cli_company);
        cltv_company_type = (CantonLabelTextV) findViewById(R.id.cltv_company_type);
        cltv_main_products = (CantonLabelTextV) findViewById(R.id.cltv_main_products);
        cltv_addr = (CantonLabelTextV) findViewById(R.id.cltv_addr);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        ll_main= (LinearLayout) findViewById(R.id.ll_main);
    }

    private void initParam() {
        userId = getIntent().getIntExtra(PARAM_USER_ID, -1);
    }


    private void loadData() {
        if (userId != -1) {
            // The loading indicator is closed in both the success and the failure callbacks below.
            showLoading();
            RequestParams requestParams = new RequestParams();
            requestParams.put("userId", userId);
            HttpUtil.post(ProfileActivity.this.getApplication(), "personProfile/seller/show.cf", requestParams, new CantonAsyncHttpResponseHandler<SellerProfileJsonResult>(this, SellerProfileJsonResult.class) {

                @Override
                public void success(SellerProfileJsonResult jr) {
                    closeLoading();
                    updateView(jr.getData());
                }

                @Override
                public void failure(SellerProfileJsonResult jr) {
                    super.failure(jr);
                    closeLoading();
                }
            });
        }
    }

    private void updateView(SellerProfileJsonData data) {
       // The photo value goes through getSellerPhoto to build the address that the image loader
       // displays.
       ImageLoaderUtil.displayImage(ImageLoaderUtil.getSellerPhoto(data.getPhoto()), iv_head, ImageLoaderUtil.getOptionCustom(R.drawable.avatar_buyer_default));
        tv_name.setText(data.getSellerName());
        cli_company.setRightText(data.getCompanyEnName());
        cltv_company_type.setRightText(data.getCompanyType());
        cltv_main_products.setRightText(data.getMainProducts());
        cltv_addr.setRightText(data.getCompanyEnAddress());

        // Copied into a final local so the click listener can capture it; each call to updateView
        // replaces the listener.
        final int sellerId =data.getSellerId();
        cli_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, SupplierDetailActivity.class);
                intent.putExtra("sellerId", sellerId);
                transferActivity(intent);
            }
        });

        // The content is made visible only here, after data arrived, so a skipped or failed
        // request leaves ll_main as the layout set it.
        ll_main.setVisibility(View.VISIBLE);
    }
}
