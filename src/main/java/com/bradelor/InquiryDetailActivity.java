/*
 * Shows one inquiry with its reply thread, fetched from the server by message id, and lets the
 * user post a reply. onCreate takes the MessageDTO from the launching intent and starts the
 * request. The response is handled later, after the views are bound. updateView fills the header,
 * the product block and the chat list through addTalk, and stores the result in detail. The send
 * button needs detail to be set. An error flag, a failed request or an empty result closes the
 * screen.
 */
package com.bradelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.MessageDetailJsonData;
import com.bradelor.parse.result.MessageDetailJsonResult;
import com.bradelor.vo.MessageDTO;
import com.bradelor.vo.MessageReplyDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class InquiryDetailActivity extends Activity implements OnClickListener {
	private static final String TAG = InquiryDetailActivity.class.getSimpleName();
	/**
	 * Inquiry handed over by the caller; only its message id is read, to request the full detail.
	 */
	private MessageDTO message;

	private TextView tvCreateDate, tvSubject, tvQuantity, tvName, tvMoq, tvDescribe, tvRecipient;
	private LinearLayout llTalk;
	private LinearLayout llProductInquiry;
	private EditText evMessage;
	private ImageView ivProduct;
	/**
	 * Stays null until a load succeeds with a non-null MessageDTO; onClick skips sending a reply
	 * while it is null.
	 */
	private MessageDetailJsonData detail;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must put a MessageDTO under "message"; loadData reads its id right away.
		message = (MessageDTO) getIntent().getSerializableExtra("message");
		setContentView(R.layout.activity_inquiry_detail);

		// Only queues the HTTP request; its callback uses imageLoader, options and the views,
		// which are all assigned below before it can run.
		loadData();
		imageLoader = ((CantonApplication) getApplication()).getImageLoader();
		// Avatar options for addTalk: rounded corners of radius 48 and the launcher icon while
		// loading, for an empty URI or on failure; the product image call in updateView passes no
		// options.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(48)).build();

		initTitle();
		initView();
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);
		TextView titile = (TextView) findViewById(R.id.tv_title);
		titile.setText("Detail");
		LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
		// INVISIBLE hides the right slot but keeps its layout space, unlike GONE.
		llRight.setVisibility(View.INVISIBLE);
		View sent = findViewById(R.id.iv_send);
		sent.setOnClickListener(this);
	}

	private void loadData() {
		RequestParams requestParams = new RequestParams();
		// The id is joined with an empty string so it is sent as a string parameter.
		requestParams.put("messageId", message.getMessageId() + "");
		HttpUtil.post(getApplication(), "message/getInquiryDetail.cf", requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				MessageDetailJsonResult jr = GsonUtil.getObject(result, MessageDetailJsonResult.class);
				// A false success flag clears the screen through updateView(null), and the toast
				// uses the application context so it still shows after finish.
				if (jr.isSuccess()) {
					updateView(jr.getData());
				} else {
					updateView(null);
					Toast.makeText(getApplicationContext(), jr.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network or HTTP failure also closes the screen.
				updateView(null);
				error.printStackTrace();
			}
		});
	}

	private void initView() {
		tvCreateDate = (TextView) findViewById(R.id.tv_create_date);
		tvSubject = (TextView) findViewById(R.id.tv_subject);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvMoq = (TextView) findViewById(R.id.tv_moq);
		ivProduct = (ImageView) findViewById(R.id.iv_product);
		tvRecipient = (TextView) findViewById(R.id.tv_recipient);
		tvQuantity = (TextView) findViewById(R.id.tv_quantity);
		tvDescribe = (TextView) findViewById(R.id.tv_describe);
		llProductInquiry = (LinearLayout) findViewById(R.id.ll_product_inquiry);
		llTalk = (LinearLayout) findViewById(R.id.ll_talk);
	}

	/**
	 * Fills the screen from a loaded detail, or finishes the activity when the detail or its
	 * MessageDTO is null; the original message is added to the chat before any reply.
	 */
	private void updateView(MessageDetailJsonData detail) {
		if (detail != null && detail.getMessageDTO() != null) {
			this.detail = detail;
			tvCreateDate.setText(detail.getMessageDTO().getCreateTime());
			tvSubject.setText(detail.getMessageDTO().getSubject());
			// Only messageTypeId 1 fills the product block; any other value hides llProductInquiry
			// entirely.
			if (detail.getMessageDTO().getMessageTypeId() == 1) {
				// Cleared first so the quantity stays empty when there is no product info.
				tvQuantity.setText("");
				if (detail.getProductInfo() != null) {
					tvName.setText(detail.getProductInfo().getProductName() + "");
					tvMoq.setText(detail.getProductInfo().getMinOrder() + "");
					String imgUrl = detail.getProductInfo().getProductPhoto();
					if (imgUrl != null) {
						// productPhoto may list several names separated by commas, and only the
						// first is loaded, e.g. "a.jpg,b.jpg" loads a.jpg.
						imageLoader.displayImage("http://images.expo-app.example/" + imgUrl.split(",")[0], ivProduct);
					}
					tvDescribe.setText(detail.getProductInfo().getProdcutDetail() + "");
					tvQuantity.setText(detail.getProductInfo().getTotalNum() + " " + detail.getProductInfo().getUnit());
				}
				tvRecipient.setText(detail.getMessageDTO().getReceiverName() + "");
			} else {
				llProductInquiry.setVisibility(View.GONE);
			}
			// The inquiry itself always appears as a sent bubble, because From is null.
			addTalk(null, detail.getMessageDTO().getCreateTime(), null, detail.getMessageDTO().getContent());
			List<MessageReplyDTO> list = detail.getReplys();
			if (list != null) {
				for (MessageReplyDTO row : list) {
					// Replies written by the inquiry's creator go on the sent side with no name;
					// every other reply goes on the received side under its user name.
					if (row.getUserId() == detail.getMessageDTO().getCreateById()) {
						addTalk(null, row.getCreateTime(), row.getUserPhoto(), row.getContent());
					} else {
						addTalk(row.getUserName(), row.getCreateTime(), row.getUserPhoto(), row.getContent());
					}
				}
			}

		} else {
			finish();
		}
	}

	protected void addTalk(String From, String time, String head, String content) {
		if (From == null) {
			// Inflated with attachToRoot false so addView below can apply its own layout params.
			View view = getLayoutInflater().inflate(R.layout.item_talk_send, llTalk, false);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_time.setText(time);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_content.setText(content);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			String s = null;
			if (head == null) {
				s = "drawable://" + R.drawable.avatar_bradelor;
			} else {
				s = "http://images.expo-app.example/" + head;
			}
			imageLoader.displayImage(s, iv_logo, options);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only sent bubbles get this 12-pixel gap above them; received bubbles get none.
			params.topMargin = 12;
			llTalk.addView(view, params);
		} else {
			View view = getLayoutInflater().inflate(R.layout.item_talk_get, llTalk, false);
			TextView tv_from = (TextView) view.findViewById(R.id.tv_from);
			tv_from.setText(From);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_time.setText(time);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_content.setText(content);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			String s = null;
			if (head == null) {
				s = "drawable://" + R.drawable.avatar_bradelor;
			} else {
				s = "http://images.expo-app.example/" + head;
			}
			imageLoader.displayImage(s, iv_logo, options);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llTalk.addView(view, params);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.iv_send:
				// Looked up at click time; the reply callback reads this same field again.
				evMessage = (EditText) findViewById(R.id.ev_message);
				if (evMessage.getText().toString() == null || "".equals(evMessage.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Reply message can't be null", Toast.LENGTH_SHORT).show();
					break;
				}
				// No request is sent until the inquiry detail has loaded.
				if (detail == null) {
					break;
				}
				RequestParams rp = new RequestParams();
				// The reply targets the loaded message id and its receiver.
				rp.put("messageId", detail.getMessageDTO().getMessageId());
				rp.put("content", evMessage.getText().toString());
				rp.put("receiverId", detail.getMessageDTO().getReceiverId());

				HttpUtil.post(getApplication(), "message/replyInquiry.cf", rp, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						JsonResult jr = GsonUtil.getObject(result, JsonResult.class);
						if (jr.isSuccess()) {
							// The bubble's time comes from the device clock, not from the server.
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
							String date = sDateFormat.format(new Date());
							// The text is read from the field when the reply returns and is added
							// before the field is cleared, so the order of these two calls
							// matters.
							addTalk(null, date, null, evMessage.getText().toString());
							evMessage.setText("");
							evMessage.requestFocus();
							Toast.makeText(getApplicationContext(), "Reply success", Toast.LENGTH_SHORT).show();

						} else {
							// A rejected or failed reply closes the screen, as a failed load does.
							updateView(null);
							Toast.makeText(getApplicationContext(), jr.getMessage(), Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						updateView(null);
						error.printStackTrace();
					}
				});
				break;
			default:
				break;
		}
	}

}
