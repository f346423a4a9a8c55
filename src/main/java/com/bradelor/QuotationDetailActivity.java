/*
 * Quotation detail screen. It reads the "quoteId" extra, posts it to buyer/quotation/detail.cf and
 * fills the text fields from the returned quote. updateView also keeps the seller's ids, which the
 * visit button passes to SupplierDetailActivity; until a successful response arrives, that button
 * does nothing. The inquiry button opens InquiryActivity carrying only a message type and closes
 * this screen.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.result.QuotationDetailJsonResult;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.QuotationDetailDTO;
import com.bradelor.vo.ShopSearchDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class QuotationDetailActivity extends Activity implements View.OnClickListener {
	private static final String TAG=QuotationDetailActivity.class.getSimpleName();
	
	private String quoteId;
	
	/**
	 * Stays null until updateView runs with data; btn_visit checks it before opening the supplier
	 * page.
	 */
	private Integer sellerId;
	private Integer sellerUserId;
	private String procurementId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation_detail);
		this.quoteId=this.getIntent().getStringExtra("quoteId");
		
		this.initView();
		this.loadData();
	}
	
	private void initView(){
		this.initTitle();
		this.initBody();
	}
	
	private void initTitle(){
		LinearLayout llLeft=(LinearLayout)this.findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);
		TextView tvTitle=(TextView)this.findViewById(R.id.tv_title);
		tvTitle.setText("Detail");
		LinearLayout llRight=(LinearLayout)this.findViewById(R.id.ll_right);
		llRight.setVisibility(View.GONE);
	}
	
	private void initBody(){
		Button btnInquiry=(Button)this.findViewById(R.id.btn_inquiry);
		btnInquiry.setOnClickListener(this);
		Button btnVisit=(Button)this.findViewById(R.id.btn_visit);
		btnVisit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ll_left:
			this.finish();
			break;
		case R.id.btn_inquiry:
			Intent intent=new Intent(this,InquiryActivity.class);
			InquiryVO inquiry=new InquiryVO();
			// The inquiry carries only this message type; no field of the loaded quote is passed
			// along.
			inquiry.messageTypeId="4";
			intent.putExtra("inquiry", inquiry);
			this.startActivity(intent);
			// This screen is closed, so backing out of the inquiry form does not return here.
			this.finish();
			break;
		case R.id.btn_visit:
			if(sellerId!=null){
				Intent intentDetail=new Intent(this,SupplierDetailActivity.class);
				ShopSearchDTO supplier=new ShopSearchDTO();
				supplier.setSellerId(sellerId);
				supplier.setUserId(sellerUserId);
				intentDetail.putExtra("supplier", supplier);
				this.startActivity(intentDetail);
			}
			break;
		}
	}
	
	private void loadData(){

		RequestParams params = new RequestParams();
		params.put("quoteId", quoteId);
		HttpUtil.post(getApplication(), "buyer/quotation/detail.cf", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bytes) {
						String result = new String(bytes);
						Log.e(getClass().getName(), "返回结果:" + statusCode + ","
								+ result);
						QuotationDetailJsonResult jr = GsonUtil.getObject(
								result, QuotationDetailJsonResult.class);
						// A result that is not successful is only logged. The fields keep the
						// values the layout gives them, and sellerId stays null.
						if (jr.isSuccess()) {
							updateView(jr.data);
						} else {
							Log.e("MyTest", "error");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						// The body may be null on failure, so it is checked before a string is
						// built from it.
						Log.e(TAG,"error="+ (bytes == null ? null : new String(bytes)));
						throwable.printStackTrace();
						
					}
				});
	}
	
	/**
	 * Does nothing for null data. For non-null data, its quote, company and procurement objects
	 * must all be present, because each is read without a check.
	 */
	private void updateView(QuotationDetailDTO data){
		if(data!=null){
			TextView tvCreateDate=(TextView)this.findViewById(R.id.tv_create_date);
			tvCreateDate.setText(data.quote.quotedPriceTime+"");
			TextView tvCompany=(TextView)this.findViewById(R.id.tv_company);
			tvCompany.setText(data.quote.companyName+"");
			TextView tvQuotation=(TextView)this.findViewById(R.id.tv_quotation);
			// "#.00" always prints two decimals but no leading zero: 12.5 becomes "12.50" and 0.5
			// becomes ".50".
			DecimalFormat df=new DecimalFormat("#.00");
			tvQuotation.setText("US $"+df.format(data.quote.price)+"/"+data.quote.unit);
			TextView tvQuantity=(TextView)this.findViewById(R.id.tv_quantity);
			// Quantity is shown in the same unit as the price; for example, totalNum 500 with unit
			// "pcs" gives "500 pcs".
			tvQuantity.setText(data.quote.totalNum+" "+data.quote.unit);
			TextView tvValid=(TextView)this.findViewById(R.id.tv_valid);
			tvValid.setText(data.quote.periodEnd+"");
			TextView tvShipPrice=(TextView)this.findViewById(R.id.tv_ship_price);
			tvShipPrice.setText("US $"+df.format(data.quote.shippingPrice));
			TextView tvShipPort=(TextView)findViewById(R.id.tv_ship_port);
			tvShipPort.setText(data.quote.shippingPort+"");
			
			// The supplier page gets the company's seller id and, as its user id, the id of
			// whoever created the quote.
			sellerId=data.company.sellerId;
			sellerUserId=data.quote.createId;
			procurementId=data.procurement.getProcurementId();
		}
	}

}
