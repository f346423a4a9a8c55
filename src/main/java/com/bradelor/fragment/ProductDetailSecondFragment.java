/*
 * Shows a product's HTML description in a WebView, plus an inquiry button and a chat button, using
 * product data held by the hosting ProductDetailActivity. The view is inflated once and then
 * reused. updateView loads the description and asks the server whether chat with the seller is
 * bound. The chat button starts greyed, and its click only offers a buying request. It becomes
 * active, opening a chat or a login prompt, only when the server answers true. The inquiry click
 * sends the product and an InquiryVO, both serialized by GsonUtil, to InquiryActivity.
 */
package com.bradelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ChatBindJsonResult;
import com.bradelor.parse.result.ProductDetailJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.me.ChatDetailActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.widget.CantonDialog;
import com.loopj.android.http.RequestParams;

public class ProductDetailSecondFragment extends BaseFragment{
	private View view;
	private WebView wv_desc;
	private Button btnChat;
	private Button btnInquiry;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Returns the cached view when the fragment's view is created again, so the WebView and
		// its listeners are kept and initView runs only on the first inflation.
		if(view != null){
		    return view;
		}
		view = inflater.inflate(R.layout.fragment_product_detail_second,container, false );
		initView();
		return view;
	}


	@Override
	protected void initView() {
		super.initView();
		wv_desc = (WebView)view.findViewById(R.id.wv_desc);
		// JavaScript, wide viewport and overview mode let the server-supplied HTML render scaled
		// to the screen width, with pinch zoom but no on-screen zoom buttons.
		wv_desc.getSettings().setJavaScriptEnabled(true);
		wv_desc.getSettings().setSupportZoom(true);
		wv_desc.getSettings().setBuiltInZoomControls(true);
		wv_desc.getSettings().setUseWideViewPort(true);
		wv_desc.getSettings().setLoadWithOverviewMode(true);
		wv_desc.getSettings().setDisplayZoomControls(false);

		btnInquiry = (Button)view.findViewById(R.id.btn_contact);
		btnInquiry.setOnClickListener(this);
		btnChat = (Button)view.findViewById(R.id.btn_chat);
		// Default look and listener for chat: greyed, and a click only offers to post a buying
		// request. updateBtnChat later replaces both if the seller is bound.
		btnChat.setTextColor(ResourceUtil.getColor(getActivity(), R.color.black54));
		btnChat.setBackgroundResource(R.drawable.shape_white_corners_button_enabled_false);
		btnChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alert("Sorry, the supplier is offline, we suggest you send a buying request instead. ", "Confirm", "Cancel",
						new CantonDialog.Callback() {
					@Override
					public void execute() {
						// ToPost
						Intent intent = new Intent(ProductDetailSecondFragment.this.getActivity(), PostActivity.class);
						transferActivity(intent);
					}
				}, null);
			}
		});
	}


	/**
	 * Uses wv_desc, so it must run after onCreateView. It does nothing when the result, its
	 * payload or its product is null.
	 */
	public void updateView() {
		ProductDetailActivity productDetailActivity = (ProductDetailActivity) getActivity();
		final ProductDetailJsonResult productDetailJsonResult = productDetailActivity.getData();
		if( productDetailJsonResult != null && productDetailJsonResult.getData() != null && productDetailJsonResult.getData().getProduct() != null){
			resetBtnChat();
			// With a null base URL and history URL, the description string is rendered directly as
			// UTF-8 HTML.
			wv_desc.loadDataWithBaseURL(null, productDetailJsonResult.getData().getProduct().getProductDetail().getDetailDescription(), "text/html", "UTF-8",null);
		}
	}

	private void resetBtnChat(){
		ProductDetailActivity productDetailActivity = (ProductDetailActivity) getActivity();
		final ProductDetailJsonResult productDetailJsonResult = productDetailActivity.getData();
		if( productDetailJsonResult != null && productDetailJsonResult.getData() != null) {
			RequestParams params = new RequestParams();
			params.put("sellerId", productDetailJsonResult.getData().getProduct().getSellerId());
			// The request is asynchronous, so the chat button stays greyed until success reports
			// true. A failure, a null result or a false answer leaves it unchanged.
			HttpUtil.post(getActivity().getApplication(), "chat/isBind.cf", params, new CantonAsyncHttpResponseHandler<ChatBindJsonResult>(getActivity(), ChatBindJsonResult.class) {
				@Override
				public void success(ChatBindJsonResult jr) {
					if(jr!=null){
						if(jr.getData()){
							updateBtnChat(true);
						}
					}
				}

				@Override
				public void failure(ChatBindJsonResult chatBindJsonResult) {

				}
			});
		}
	}



	@Override
	public String getPageBatchNo() {
		// Delegates to the hosting activity, so this fragment reports the same page batch number
		// as its activity.
		return  ((BaseActivity)getActivity()).getPageBatchNo();
	}

	private void updateBtnChat( boolean flag){
		if(flag){
			ProductDetailActivity productDetailActivity = (ProductDetailActivity) getActivity();
			// Returns early when the fragment has no activity at the moment the server response
			// arrives.
			if (productDetailActivity == null) {
				return;
			}
			// The data is captured once here, so a later chat click uses the product data present
			// when the button was enabled.
			final ProductDetailJsonResult productDetailJsonResult = productDetailActivity.getData();
			btnChat = (Button)view.findViewById(R.id.btn_chat);
			btnChat.setTextColor(ResourceUtil.getColor(getActivity(), R.color.red));
			btnChat.setBackgroundResource(R.drawable.shape_white_corners_button);
			btnChat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Login is checked at click time rather than when the button is enabled, so a
					// user who logs in afterwards can open the chat without a refresh.
					if (!SystemEnv.isLogin()) {
						jumpLogin();
					} else {
						if (productDetailJsonResult != null && productDetailJsonResult.getData() != null) {
							// Concatenating with an empty string turns the user id into a string
							// extra; for example, an id of 42 is sent as "42".
							String sellerUserId = "" + productDetailJsonResult.getData().getProduct().getUserId();
							Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
							intent.putExtra("sellerUserId", sellerUserId);
							transferActivity(intent);
						} else {
							alert("Param error.");
						}
					}
				}
			});
		}
	}

	@Override
	public void onSingleClick(View view) {
		ProductDetailActivity productDetailActivity = (ProductDetailActivity) getActivity();
		final ProductDetailJsonResult productDetailJsonResult = productDetailActivity.getData();
		switch (view.getId()){
			case R.id.btn_contact:
			{
				if (productDetailJsonResult != null && productDetailJsonResult.getData() != null) {
					Intent intent = new Intent(getActivity(), InquiryActivity.class);
					InquiryVO inquiryVO = new InquiryVO();
					inquiryVO.messageTypeId = "1";
					// The receiver is the seller's user id as a string. The whole product result
					// and this value object travel to InquiryActivity as JSON strings.
					String receiverId = productDetailJsonResult.getData().getProduct().getUserId() + "";
					inquiryVO.receiverId = receiverId;
					intent.putExtra("productDetail", GsonUtil.ser(productDetailJsonResult));
					intent.putExtra("inquiryVO", GsonUtil.ser(inquiryVO));
					transferActivity(intent);
				} else {
					// Shown when the activity's result or its payload is null, so no inquiry
					// screen is opened without data.
					alert("Param error.");
				}
				break;
			}
			case R.id.btn_chat:
			{  //会话框
				if (productDetailJsonResult != null && productDetailJsonResult.getData() != null) {
					String sellerUserId = "" + productDetailJsonResult.getData().getProduct().getUserId();
					Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
					intent.putExtra("sellerUserId", sellerUserId);
					transferActivity(intent);
				} else {
					alert("Param error.");
				}
				break;
			}
			default:
				break;
		}

	}

}
