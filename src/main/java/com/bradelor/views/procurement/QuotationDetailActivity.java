/*
 * Shows a single quotation fetched by the "quoteId" Intent extra and lets the user open the
 * supplier or reply to the quote. loadData posts the id once at startup. On success it stores the
 * response in jr and calls updateView, which fills the labels, the optional product block and the
 * main layout. The reply button forwards that same stored response, serialized with GsonUtil, to
 * ReplyActivity along with the quote id.
 */
package com.bradelor.views.procurement;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.QuotationDetailJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.ReplyActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.QuotationDetailDTO;
import com.bradelor.widget.CantonLabelText;
import com.bradelor.widget.CantonLabelTextV;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class QuotationDetailActivity extends BaseActivity {

	public static final String PARAM_QUOTE_ID = "quoteId";
	/**
	 * Same value ProcurementDetailActivity uses to start this screen; passed here when starting
	 * ReplyActivity for a result.
	 */
	private final int REQUEST_CODE=9999;
	private String quoteId;

	/**
	 * Last successful detail response, shared by updateView and the reply button's click handler.
	 */
	private QuotationDetailJsonResult jr;

	private CantonTitleBar titleBar;
	private CantonListItem cli_company;
	private CantonLabelText clt_moq;
	private CantonLabelText clt_fob_price;
	private CantonLabelText clt_ship_port;
	private CantonLabelText clt_quote_date;
	private CantonLabelText clt_valid_date;
	private CantonLabelTextV cltv_desc;

	private LinearLayout ll_attaches;
	private LinearLayout ll_main;
	private LinearLayout ll_product;
	private LinearLayout ll_product_imgs;

	private TextView tv_product_name;
	private TextView tv_product_desc;

	private Button btn_reply;

	protected int getLayoutId() {
		return R.layout.activity_quotation_detail;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initParam();
		initView();
		loadData();
	}

	private void initParam() {
		quoteId = this.getIntent().getStringExtra(PARAM_QUOTE_ID);
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
		cli_company = (CantonListItem) findViewById(R.id.cli_company);
		clt_moq = (CantonLabelText) findViewById(R.id.clt_moq);
		clt_fob_price = (CantonLabelText) findViewById(R.id.clt_fob_price);
		clt_ship_port = (CantonLabelText) findViewById(R.id.clt_ship_port);
		clt_quote_date = (CantonLabelText) findViewById(R.id.clt_quote_date);
		clt_valid_date = (CantonLabelText) findViewById(R.id.clt_valid_date);
		cltv_desc = (CantonLabelTextV) findViewById(R.id.cltv_desc);
		ll_attaches = (LinearLayout) findViewById(R.id.ll_attaches);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		ll_product = (LinearLayout) findViewById(R.id.ll_product);
		ll_product_imgs = (LinearLayout) findViewById(R.id.ll_product_imgs);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_product_desc = (TextView) findViewById(R.id.tv_product_desc);

		btn_reply = (Button) findViewById(R.id.btn_reply);
		btn_reply.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(QuotationDetailActivity.this, ReplyActivity.class);
				// ReplyActivity receives three extras: "type" set to "quote", the whole stored
				// response as JSON under "data", and the quote id.
				intent.putExtra("type", "quote");
				intent.putExtra("data", GsonUtil.ser(jr));
				intent.putExtra(PARAM_QUOTE_ID, quoteId);
				transferActivityForResult(intent,REQUEST_CODE);
			}
		});
	}

	private void loadData() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("quoteId", quoteId);
		HttpUtil.post(getApplication(),
		              "buyer/quotation/detail.cf",
		              params,
		              new CantonAsyncHttpResponseHandler<QuotationDetailJsonResult>(this,
		                                                                            QuotationDetailJsonResult.class) {
			              @Override
			              public void success(QuotationDetailJsonResult jr) {
				              // The outer field is qualified because the callback parameter has
				              // the same name and would otherwise shadow it.
				              QuotationDetailActivity.this.jr = jr;
				              updateView();
				              closeLoading();
			              }

			              @Override
			              public void failure(QuotationDetailJsonResult jr) {
				              super.failure(jr);
				              closeLoading();
			              }
		              });
	}

	private void updateView() {
		// When there is no response or no quote detail, nothing is filled and the main layout is
		// not made visible by this method.
		if (jr != null) {
			final QuotationDetailDTO quote = jr.getData().getQuoteDetail();
			if (quote != null) {
				cli_company.setRightText(quote.getSellerCompanyEnName());
				// The listener captures the final quote, so a tap opens SupplierDetailActivity
				// with that quote's seller id under "sellerId".
				cli_company.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent=new Intent(QuotationDetailActivity.this, SupplierDetailActivity.class);
						intent.putExtra("sellerId", quote.getSellerId());
						transferActivity(intent);
					}
				});
				// The literal "Not provided", in any letter case, is shown as is. Any other price
				// is prefixed with the shipment terms, e.g. "FOB" and "12.5" give "FOB 12.5".
				if("Not provided".equalsIgnoreCase(quote.getFobPrice())){
					clt_fob_price.setRightText(quote.getFobPrice());
				}else
					clt_fob_price.setRightText(quote.getShipmentTerms() + " " + quote.getFobPrice());
				if (StringUtil.isEmpty(quote.getShippingPort()))
					clt_ship_port.setVisibility(View.GONE);
				else
					clt_ship_port.setRightText(quote.getShippingPort());
				clt_quote_date.setRightText(DateUtil.strToStrMinute(quote.getQuoteDate()));
				clt_valid_date.setRightText(DateUtil.strToStr(quote.getValidTo()));
				cltv_desc.setRightText(quote.getDescription());
				// A null MOQ clears the text and hides the row. Otherwise quantity and unit are
				// joined with a space, e.g. "100 Sets".
				if (quote.getQtyMoq() == null) {
					clt_moq.setRightText("");
					clt_moq.setVisibility(View.GONE);
				} else {
					clt_moq.setRightText(quote.getQtyMoq() + " " + quote.getMoqUnit());
				}

				// The product block appears only when a product with a non-empty name exists. Its
				// description is read from getProductDetail.
				if (quote.getProduct() != null && !StringUtil.isEmpty(quote.getProduct().getName())) {
					ll_product.setVisibility(View.VISIBLE);
					tv_product_name.setText(quote.getProduct().getName());
					tv_product_desc.setText(quote.getProduct().getProductDetail().getDetailDescription());
					// The image field is a comma-separated list, and each part becomes its own
					// inflated ImageView. For example, "a.jpg,b.jpg" adds two views to
					// ll_product_imgs.
					String[] imgs=quote.getProduct().getImgs().split(",");
					
					for (int i=0;i<imgs.length;i++) {
						ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_quote_product_image, null);
						ImageLoaderUtil.displayImage(imgs[i],imageView);
						ll_product_imgs.addView(imageView);
					}
				} else {
					ll_product.setVisibility(View.GONE);
				}
				ll_main.setVisibility(View.VISIBLE);
			}
		}
	}

}
