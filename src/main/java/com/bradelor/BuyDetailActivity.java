/*
 * Shows the details of one procurement request. onCreate reads the request id from the launching
 * Intent's "procurementid" extra, wires the title bar, and then posts that id to
 * "buyer/buyingRequest/detail.cf". A successful response is parsed with Gson, and its data is
 * passed to updateView, which writes each field into the layout's TextViews. The left title area
 * closes the screen, and the quotation area opens MyQuotationsActivity.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProcurementDetailJsonData;
import com.bradelor.parse.result.ProcurementDetailJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.vo.ProcurementDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BuyDetailActivity extends Activity implements View.OnClickListener{

	private static final String TAG = BuyDetailActivity.class.getSimpleName();
	/**
	 * Set once in onCreate and sent unchanged as the "procurementId" request parameter. It is null
	 * when the extra is absent.
	 */
	private String procurementId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before loadData, because the request built there reads procurementId.
		procurementId = getIntent().getStringExtra("procurementid");
		// The content view must be set before initTitle, because findViewById looks up views in
		// this layout.
		setContentView(R.layout.activity_buy_detail);
		initTitle();
		loadData();
	}
	
	private void initTitle(){
    	LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
    	llLeft.setOnClickListener(this);
    	TextView tvTitle = (TextView) findViewById(R.id.tv_title);
    	tvTitle.setText("Detail");
    	LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
    	llRight.setVisibility(View.INVISIBLE);
    	
    	// The variable is reused for the quotation area. ll_right stays invisible, and only
    	// ll_quotation gets the click listener.
    	llRight = (LinearLayout) findViewById(R.id.ll_quotation);
    	llRight.setOnClickListener(this);
	}
	
	private void initView(){
		
	}
	
	private void loadData(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("procurementId", procurementId);
		// The request is asynchronous, so the views keep their layout defaults until onSuccess
		// calls updateView.
		HttpUtil.post(getApplication(), "buyer/buyingRequest/detail.cf", requestParams, new AsyncHttpResponseHandler () {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset before Gson parses it.
				String jsonTxt = new String(responseBody);
				
				Log.e(getClass().getName(), "返回结果:" + statusCode + "," + jsonTxt);
				ProcurementDetailJsonResult jr = (ProcurementDetailJsonResult) GsonUtil.getObject(jsonTxt, ProcurementDetailJsonResult.class);
				updateView(jr.getData());
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
	
	/**
	 * Makes no view changes when either the data or its procurement detail is null. Otherwise it
	 * fills every detail TextView.
	 */
	private void updateView(ProcurementDetailJsonData data){
		if(data != null){
			data.getBuyerInfo();
			ProcurementDTO detail = data.getProcurementDetail();
			if(detail == null){
				Log.e(TAG, "detail is null");
				return;
			}
			
			TextView tvCreateDate = (TextView)findViewById(R.id.tv_create_date);
			// The "" + prefix turns numbers and objects into text. A null getter result shows as
			// the literal text "null".
			tvCreateDate.setText(""+detail.getEndTime());
			
			TextView tvSubject = (TextView)findViewById(R.id.tv_subject);
			tvSubject.setText(""+detail.getProductName());
			
			TextView tvPostDate = (TextView)findViewById(R.id.tv_post_date);
			tvPostDate.setText(""+detail.getStartTime());
			
			TextView tvCategory = (TextView)findViewById(R.id.tv_category);
			// Joins both category levels, e.g. "Machinery" and "Pumps" give "Machinery & Pumps".
			tvCategory.setText(""+detail.getProductCategory()+" & "+detail.getProductLastCategory());
			
			TextView tvQuantity = (TextView)findViewById(R.id.tv_quantity);
			// Quantity and unit are joined by a space, e.g. 20 and "Pieces" give "20 Pieces".
			tvQuantity.setText(""+detail.getExpectNum()+" "+detail.getExpectUnit());
			
			TextView tvDescribe = (TextView)findViewById(R.id.tv_describe);
			tvDescribe.setText(""+detail.getProductDes());
			
			TextView tvQuotation = (TextView)findViewById(R.id.tv_quotation);
			if(detail.getViewCount() != null){
				int viewCount = detail.getViewCount();
			}
			// The view count is printed directly with no 0 default, unlike the counters below.
			tvQuotation.setText(""+detail.getViewCount());
			
			TextView tvQuotationUnread = (TextView)findViewById(R.id.tv_quotation_unread);
			// Null counters fall back to 0 before the suffix is added, e.g. 3 gives "3 Unread" and
			// null gives "0 Unread".
			int unviewCount = 0;
			if(detail.getUnviewCount() != null){
				unviewCount = detail.getUnviewCount();
			}
			tvQuotationUnread.setText(""+unviewCount+" Unread");
			
			TextView tvSourceInquiry = (TextView)findViewById(R.id.tv_source_inquiry);
			int totalInquiryCount = 0;
			if(detail.getTotalInquiry() != null){
				totalInquiryCount = detail.getTotalInquiry();
			}
			tvSourceInquiry.setText(""+totalInquiryCount);
			
			TextView tvSourceInquiryUnread = (TextView)findViewById(R.id.tv_source_inquiry_unread);
			int totalUnreadCount = 0;
			if(detail.getUnReadInquiry() != null){
				totalUnreadCount = detail.getUnReadInquiry();
			}
			tvSourceInquiryUnread.setText(""+totalUnreadCount+" Unread");
		}
	}

	@Override
	public void onClick(View v) {
		// The left area closes the screen, and the quotation area starts MyQuotationsActivity
		// without extras.
		switch(v.getId()){
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_quotation:
			Intent intent = new Intent(this, MyQuotationsActivity.class);
			startActivity(intent);
			break;
		}
	}
}
