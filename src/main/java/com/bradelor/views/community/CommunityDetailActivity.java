/*
 * Shows one community post in full. The post id arrives as an int intent extra, and initUI reads
 * it, binds the views and posts it to sns/detailSns.cf. On success the returned SnsPromotionDTO
 * goes to the embedded CommunityItem in detail mode. Only if CommunityItem accepts it is the DTO
 * stored, the follow button styled and the main layout shown. Every click handler reads that
 * stored DTO: contact opens InquiryActivity with a serialized InquiryVO, visit opens
 * SupplierDetailActivity with the seller id, and follow posts a toggle to sns/focusSns.cf and
 * flips the local flag once the server reports success.
 */
package com.bradelor.views.community;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.SnsDetailJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.SnsPromotionDTO;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class CommunityDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the post id; callers must put an int under it, because initParam reads
     * it with getIntExtra.
     */
    public static final String PARAM_ID = "ID";
    public static final String TAG = CommunityDetailActivity.class.getSimpleName();
    private CantonTitleBar cantonTitleBar;
    private CommunityItem communityItem;
    private Button btn_follow;
    private Button btn_visit;
    private Button btn_contact;
    private LinearLayout ll_main;
    private TextView tv_name;
    private LinearLayout ll_follow;
    private LinearLayout ll_contact;
    /**
     * Post id from the intent, or -1 when the extra is absent; loadData sends no request when it
     * is -1.
     */
    private int id;
    /**
     * Post returned by the detail request. It stays null until a load succeeds and CommunityItem
     * accepts it, which is why the contact and follow handlers check it first.
     */
    private SnsPromotionDTO snsPromotionDTO;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_detail;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Order matters: the id must be read before loadData runs, and the views must be found
        // before the response callback writes to them.
        initParam();
        initView();
        loadData();
    }

    private void initParam() {
        id = getIntent().getIntExtra(PARAM_ID, -1);
    }

    private void initView() {
        cantonTitleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        //设置标题栏
        cantonTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        communityItem = (CommunityItem) findViewById(R.id.communityItem);
        btn_follow = (Button) findViewById(R.id.btn_follow);
        //点击Follow按钮的作用
        btn_follow.setOnClickListener(this);
        btn_contact = (Button) findViewById(R.id.btn_contact);
        btn_visit = (Button) findViewById(R.id.btn_visit);
        btn_contact.setOnClickListener(this);
        btn_visit.setOnClickListener(this);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);

    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        // -1 is the default from initParam and means no id was passed. Nothing is requested, and
        // ll_main is never made visible.
        if (id == -1) {
            Log.e(TAG, "error:id is null.");
        } else {
            RequestParams params = new RequestParams();
            params.put("id", id);
            HttpUtil.post(getApplication(), "sns/detailSns.cf", params, new CantonAsyncHttpResponseHandler<SnsDetailJsonResult>(this, SnsDetailJsonResult.class) {

                @Override
                public void success(SnsDetailJsonResult snsDetailJsonResult) {
                    if (snsDetailJsonResult.getData() == null) {
                        Log.e(TAG, "error:snsDetailJsonResult is null.");
                    } else {
                        // initData returns false when the post has no image URLs. In that case the
                        // DTO is not stored and ll_main is not shown, so the button handlers still
                        // see null.
                        if (communityItem.initData(snsDetailJsonResult.getData(), true)) {
                            snsPromotionDTO = snsDetailJsonResult.getData();
                            tv_name.setText(snsPromotionDTO.getCompanyEnName());
                            //判断econtonfair
                            if (StringUtil.isEmpty(snsPromotionDTO.getCompanyEnName())){
                                tv_name.setText("e-bradelor");
                                ll_follow.setVisibility(View.GONE);
                                ll_contact.setVisibility(View.GONE);
                            }
                            // resetFlImage must run after initData, because it attaches preview
                            // clicks according to which image container initData made visible.
                            resetBtnFollow();
                            communityItem.resetFlImage(CommunityDetailActivity.this);
                            ll_main.setVisibility(View.VISIBLE);
                        } else {
                            Log.e(TAG, "error:communityItem.initData.");
                        }
                    }
                }

                @Override
                public void failure(SnsDetailJsonResult jsonResult) {
                    super.failure(jsonResult);
                }
            });
        }
    }

    public void resetBtnFollow() {
        // A null followed flag is treated the same as 0 (not followed); any other value shows the
        // greyed Followed style. snsPromotionDTO must already be set when this is called.
        if (snsPromotionDTO.getFollowed() == null || snsPromotionDTO.getFollowed() == 0) {
            btn_follow.setTextColor(ResourceUtil.getColor(this, R.color.red));
            btn_follow.setBackgroundResource(R.drawable.shape_white_corners_button);
            btn_follow.setText("Follow");
        } else {
            btn_follow.setTextColor(ResourceUtil.getColor(this, R.color.black54));
            btn_follow.setBackgroundResource(R.drawable.shape_white_corners_button_enabled_false);
            btn_follow.setText("Followed");

        }
    }

    @Override
    protected void onSingleClick(View view) {
        super.onSingleClick(view);
        switch (view.getId()) {
            case R.id.btn_contact:
                if (snsPromotionDTO != null) {
                    Intent intent = new Intent(this, InquiryActivity.class);
                    InquiryVO inquiryVO = new InquiryVO();
                    inquiryVO.messageTypeId = "5";
                    // receiverId is a string, so the user id is converted by concatenating it with
                    // an empty string.
                    inquiryVO.receiverId = "" + snsPromotionDTO.getUserId();
                    intent.putExtra("companyName", snsPromotionDTO.getCompanyEnName());
                    // The VO travels to InquiryActivity as a string extra serialized with
                    // GsonUtil.
                    intent.putExtra("inquiryVO", GsonUtil.ser(inquiryVO));
                    intent.putExtra("fromSns", 1);
                    transferActivity(intent);
                }
                break;
            case R.id.btn_visit:
                Intent intent = new Intent(this, SupplierDetailActivity.class);
                intent.putExtra("sellerId", snsPromotionDTO.getSellerId());
                transferActivity(intent);
                break;
            case R.id.btn_follow:
                if (snsPromotionDTO != null) {
                    RequestParams params = new RequestParams();
                    params.put("id", snsPromotionDTO.getId());
                    // Requests the opposite of the current state: followed=1 when not yet followed
                    // (null or 0), otherwise 0.
                    if (snsPromotionDTO.getFollowed() == null || snsPromotionDTO.getFollowed() == 0) {
                        params.put("followed", 1);
                    } else {
                        params.put("followed", 0);
                    }
                    HttpUtil.post(getApplication(), "sns/focusSns.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {

                        @Override
                        public void success(JsonResult jsonResult) {
                            // The local flag is flipped only after the server confirms, using the
                            // same null-or-0 test. A failed request therefore leaves the button
                            // unchanged. Example: followed is null, so the request sends 1; on
                            // success the flag becomes 1 and the button shows Followed.
                            if (snsPromotionDTO.getFollowed() == null || snsPromotionDTO.getFollowed() == 0) {
                                snsPromotionDTO.setFollowed(1);
                                doToastCenter("Followed Successfully");
                            } else {
                                snsPromotionDTO.setFollowed(0);
                                doToastCenter("Unfollowed Successfully");
                            }
                            resetBtnFollow();
                        }

                        @Override
                        public void failure(JsonResult jsonResult) {
                            // Failure only delegates to the base handler, and local follow state
                            // is left untouched.
                            super.failure(jsonResult);
                        }
                    });
                }
                break;
        }
    }

}
