/*
 * Shows one inquiry or quote message with its replies, loaded by the message id passed in the
 * launching intent. initUI reads that id, binds the views, then posts it to the server; the
 * success callback stores the returned data in a field and fills the screen from it. The click
 * handler, the reply screen and the reply list all read that stored data afterwards. Replies
 * written in ReplyActivity come back through onActivityResult and are appended to the same list
 * that initial replies fill.
 */
package com.bradelor.views.inquiry;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.MessageDetailJsonData;
import com.bradelor.parse.result.MessageDetailJsonResult;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.ProfileActivity;
import com.bradelor.views.common.ReplyActivity;
import com.bradelor.views.procurement.ProcurementDetailActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.vo.MessageDTO;
import com.bradelor.vo.MessageReplyDTO;
import com.bradelor.vo.ProductFormDTO;
import com.bradelor.widget.CantonLabelText;
import com.bradelor.widget.CantonLabelTextV;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonProductItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;

public class InquiryDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the message id; InquiryListActivity uses it when
     * opening this screen.
     */
    public static final String PARAM_MESSAGE_ID = "messageId";
    /**
     * Request code used for both the reply screen and the buying request screen, so results from
     * either arrive in onActivityResult under this value.
     */
    public static final int REQUEST_CODE = 9999;
    private String messageId;
    private CantonTitleBar titleBar;
    private LinearLayout ll_main;
    private TextView tv_subject;
    private CantonListItem cli_name;
    private CantonLabelText clt_post_date;
    private CantonLabelText clt_quantity;
    private CantonLabelTextV cltv_desc;
    private CantonProductItem ll_product;
    private CantonListItem cli_buying_request;
    private LinearLayout ll_attaches;
    private LinearLayout ll_messages;
    private TextView tv_status;
    private TextView tv_reason;

    /**
     * Server response kept for click handlers; it stays null until loadData's request succeeds.
     */
    private MessageDetailJsonData data;

    @Override
    protected void initUI() {
        super.initUI();
        // The id must be read before loadData, which sends it, and views must be bound before the
        // response fills them.
        initParam();
        initView();
        loadData();
    }

    private void initParam() {
        messageId = getIntent().getStringExtra(PARAM_MESSAGE_ID);
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        cli_name = (CantonListItem) findViewById(R.id.cli_name);
        // Only a placeholder: updateView replaces this listener with one that opens the receiver's
        // profile.
        cli_name.setOnClickListener(InquiryDetailActivity.this);
        clt_post_date = (CantonLabelText) findViewById(R.id.clt_post_date);
        clt_quantity = (CantonLabelText) findViewById(R.id.clt_quantity);
        cltv_desc = (CantonLabelTextV) findViewById(R.id.cltv_desc);
        ll_product = (CantonProductItem) findViewById(R.id.ll_product);
        ll_product.setOnClickListener(InquiryDetailActivity.this);
        ll_attaches = (LinearLayout) findViewById(R.id.ll_attaches);
        ll_messages = (LinearLayout) findViewById(R.id.ll_messages);
        cli_buying_request = (CantonListItem) findViewById(R.id.cli_buying_request);
        btnReply = (Button) findViewById(R.id.btn_reply);
        btnReply.setOnClickListener(InquiryDetailActivity.this);
    }

    private void loadData() {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("messageId", messageId);
        // Only the success path stores data and fills the views; on failure the views stay as laid
        // out and data stays null.
        HttpUtil.post(getApplication(), "message/getInquiryDetail.cf", params, new CantonAsyncHttpResponseHandler<MessageDetailJsonResult>(InquiryDetailActivity.this, MessageDetailJsonResult.class) {
            @Override
            public void success(MessageDetailJsonResult jr) {
                InquiryDetailActivity.this.data = jr.getData();
                updateView(jr.getData());
                closeLoading();
            }

            @Override
            public void failure(MessageDetailJsonResult messageDetailJsonResult) {
                super.failure(messageDetailJsonResult);
                closeLoading();
            }
        });
    }

    /**
     * Fills every section from the response; ll_main is made visible only at the end, so the page
     * appears after it is filled.
     */
    private void updateView(final MessageDetailJsonData data) {
        // A failed message shows its status and reasons and loses the reply button; the null check
        // keeps a missing state from throwing on unboxing.
        if (data.getMessageDTO().getMessageState() != null && data.getMessageDTO().getMessageState().intValue() == MessageDTO.MESSAGE_FAILED_STATE.intValue()) {
            tv_status.setVisibility(View.VISIBLE);
            tv_reason.setText(data.getMessageDTO().getReasonEnName());
            tv_reason.setVisibility(View.VISIBLE);
            // The reason text is split on semicolons, so "a;b" gives two entries, each passed to
            // StringUtil.join with a newline separator and a "- " argument.
            String[] reasons = StringUtil.getValue(data.getMessageDTO().getReasonEnName()).split(";");
            tv_reason.setText("Reason:\n" + StringUtil.join(Arrays.asList(reasons), "\n", "- "));
            btnReply.setVisibility(View.GONE);
        }
        cli_name.setRightText(data.getMessageDTO().getReceiverName());
        cli_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InquiryDetailActivity.this, ProfileActivity.class);
                intent.putExtra("userId", data.getMessageDTO().getReceiverId());
                transferActivity(intent);
            }
        });

        tv_subject.setText(data.getMessageDTO().getSubject());
        clt_post_date.setRightText(DateUtil.strToStrMinute(data.getMessageDTO().getCreateTime()));

        // The message type picks the linked item: an inquiry shows the product and quantity and
        // fetches product details, a quote shows the buying request row, and any other type hides
        // all three.
        if (data.getMessageDTO().getMessageTypeId().intValue() == MessageDTO.MESSAGE_TYPE_OF_INQUIRY) {
            ll_product.setVisibility(View.VISIBLE);
            clt_quantity.setVisibility(View.VISIBLE);
            cli_buying_request.setVisibility(View.GONE);
            clt_quantity.setRightText(data.getProductInfo().getTotalNum() + " " + data.getProductInfo().getUnit());
            initProcutInfo(data);
        } else if (data.getMessageDTO().getMessageTypeId().intValue() == MessageDTO.MESSAGE_TYPE_OF_QUOTE_PRICE) {
            ll_product.setVisibility(View.GONE);
            clt_quantity.setVisibility(View.GONE);
            cli_buying_request.setVisibility(View.VISIBLE);
            cli_buying_request.setRightText(data.getProcurement().getProductName());
            // Copied to a final local so the click listener keeps the id without reading data
            // again.
            final String procurementId = data.getProcurement().getProcurementId();
            cli_buying_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InquiryDetailActivity.this, ProcurementDetailActivity.class);
                    intent.putExtra("procurementid", procurementId);
                    transferActivityForResult(intent, REQUEST_CODE);
                }
            });
        } else {
            ll_product.setVisibility(View.GONE);
            clt_quantity.setVisibility(View.GONE);
            cli_buying_request.setVisibility(View.GONE);
        }

        cltv_desc.setRightText(data.getMessageDTO().getContent());

        // Replies are appended in list order; with none, the reply area stays hidden until
        // addReply shows it.
        if (data.getReplys() != null && data.getReplys().size() > 0) {
            for (int i = 0; i < data.getReplys().size(); i++) {
                MessageReplyDTO replyDTO = data.getReplys().get(i);
                addReply(replyDTO);
            }
        } else {
            ll_messages.setVisibility(View.GONE);
        }
        ll_main.setVisibility(View.VISIBLE);
    }

    /**
     * Runs a second request keyed by the product id; the product card is filled only when it
     * succeeds, and failure falls to the handler's default behaviour.
     */
    private void initProcutInfo(MessageDetailJsonData data) {
        ProductFormDTO productFormDTO = data.getProductInfo();
        RequestParams param = new RequestParams();
        param.put("productId", productFormDTO.getProductId());
        HttpUtil.post(this.getApplication(), "search/toProductDetail.cf" , param,new CantonAsyncHttpResponseHandler<ProductDetailJsonResult>(InquiryDetailActivity.this, ProductDetailJsonResult.class){
            @Override
            public void success(ProductDetailJsonResult jsonResult) {
                ll_product.reset(jsonResult.getData().getProduct(), jsonResult.getData().getShopInfo());
            }
        });

    }

    /**
     * view 点击事件
     *
     * @param v
     */
    @Override
    public void onSingleClick(View v) {
        // Both cases read the stored data, so they depend on loadData having succeeded.
        switch (v.getId()) {
            case R.id.ll_product:
                Intent intent = new Intent(InquiryDetailActivity.this, ProductDetailActivity.class);
                intent.putExtra("productId", data.getProductInfo().getProductId());
                transferActivity(intent);
                break;
            case R.id.btn_reply:
                Intent intent3 = new Intent(InquiryDetailActivity.this, ReplyActivity.class);
                intent3.putExtra("type", "inquiry");
                // The whole response is sent as JSON so the reply screen gets the message it
                // answers.
                intent3.putExtra("data", GsonUtil.ser(data));
                transferActivityForResult(intent3, REQUEST_CODE);
                break;
            default:
                break;
        }
    }


    /**
     * 获取回调数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from either screen launched with REQUEST_CODE is read here; the "result" extra
        // is parsed as a reply and appended.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            MessageReplyDTO replyDTO = GsonUtil.deser(data.getStringExtra("result"), MessageReplyDTO.class);
            addReply(replyDTO);
        }
    }

    /**
     * Adds one reply row. Replies from other users use the left layout and the seller photo, the
     * current user's use the right layout and the buyer photo.
     */
    private void addReply(MessageReplyDTO replyDTO) {
        // Needed because updateView hides this area when the message had no replies.
        ll_messages.setVisibility(View.VISIBLE);
        View view = null;
        if (SystemEnv.getUser().userId.intValue() != replyDTO.getUserId().intValue()) {
            view = getLayoutInflater().inflate(R.layout.item_reply_left, null);
            // The reply's photo field is overwritten with the value the image loader returns, and
            // that value is then displayed.
            replyDTO.setUserPhoto(ImageLoaderUtil.getSellerPhoto(replyDTO.getUserPhoto()));
        } else {
            view = getLayoutInflater().inflate(R.layout.item_reply_right, null);
            replyDTO.setUserPhoto(ImageLoaderUtil.getBuyerPhoto(replyDTO.getUserPhoto()));
        }
        ImageLoaderUtil.displayImage(replyDTO.getUserPhoto(), ((ImageView) view.findViewById(R.id.iv_head)));
        ((TextView) view.findViewById(R.id.tv_name)).setText(replyDTO.getUserName());
        ((TextView) view.findViewById(R.id.tv_content)).setText(replyDTO.getContent());
        ((TextView) view.findViewById(R.id.tv_date)).setText(replyDTO.getCreateTime());

        // Rows fill the width and wrap their height, stacking in the order they are added.
        ll_messages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Assigned in initView and hidden in updateView for failed messages.
     */
    private Button btnReply;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inquiry_detail;
    }
}
