/*
 * Lists the signed-in user's inquiries. onCreate sets up the title bar, the list with its adapter,
 * and the page switcher with its sign-in and join buttons. showView then shows either the loading
 * page plus a request, or the notLogined page. An OK result from either sign-in screen runs
 * showView again. The request's callbacks all end in updateView, which picks the list or noData
 * page and appends rows to the listData shared with MyInquiryAdapter.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.adapter.MyInquiryAdapter;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.MessageInquiryJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.PageHelper;
import com.bradelor.views.inquiry.InquiryDetailActivity;
import com.bradelor.views.user.RegisterActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.vo.MessageDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Shows the user's inquiries on the shared layout. Tapping a row opens InquiryDetailActivity with
 * the message id.
 */
public class MyInquiryActivity extends Activity implements View.OnClickListener {
	private static final String TAG = MyInquiryActivity.class.getSimpleName();
	/**
	 * Same list object held by MyInquiryAdapter; rows reach the screen through addAll plus
	 * notifyDataSetChanged, and nothing here removes them.
	 */
	private ArrayList<MessageDTO> listData = new ArrayList<MessageDTO>();
	private PageHelper pageHelper;

	private static final int REQUEST_CODE = 999;

	/**
	 * Pages that PageHelper switches between; each showOnlyPage call here names one.
	 */
	int[] resId = { R.id.loading, R.id.lv_my_business, R.id.noData,
			R.id.notLogined };
	private ListView lvBusiness;
	private MyInquiryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_business);
		initTitle();
		initView();
		// Must run before showView, because pageHelper is created only in initPageView.
		initPageView();
		showView();
	}

	private void showView() {
		boolean isLogin = SystemEnv.isLogin();
		if(isLogin)
		{
			pageHelper.showOnlyPage(R.id.loading);
			loadData();
		}
		else{
			pageHelper.showOnlyPage(R.id.notLogined);
		}
	}

	/** 初始化标题栏 */
	private void initTitle() {
		LinearLayout llLeft = (LinearLayout)findViewById(R.id.llLeft);
		llLeft.setOnClickListener(this);
		ImageView iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		TextView tv_left = (TextView)findViewById(R.id.tv_left);
		tv_left.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("Inquiry");
		LinearLayout llRight = (LinearLayout)findViewById(R.id.llRight);
		llRight.setVisibility(View.GONE);
	}

	private void initView() {
		lvBusiness = (ListView) findViewById(R.id.lv_my_business);
		adapter = new MyInquiryAdapter(this, listData);
		lvBusiness.setAdapter(adapter);
		lvBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listData, so the row order in the adapter must match the list.
				MessageDTO data = listData.get(position);
				
				Intent it = new Intent();
				it.setClass(MyInquiryActivity.this, InquiryDetailActivity.class);
				
				// The detail screen loads the message by its id.
				it.putExtra(InquiryDetailActivity.PARAM_MESSAGE_ID, data.getMessageId());
				startActivity(it);
			}
		});
	}
	/** 初始化带页被显示相关 */
	private void initPageView() {
		pageHelper = new PageHelper(getWindow().getDecorView().findViewById(
				android.R.id.content), resId);
		
		TextView tvSignin = (TextView) findViewById(R.id.tv_joinfree);
		tvSignin.setOnClickListener(this);

		Button btnSignin = (Button) findViewById(R.id.btn_signin);
		btnSignin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLeft:
			finish();
			break;

		case R.id.btn_signin:{
			Intent signin = new Intent(this, SigninActivity.class);
			// The "result" extra goes to both screens set to true, and both reply to REQUEST_CODE,
			// which onActivityResult checks.
			signin.putExtra("result", true);
			startActivityForResult(signin, REQUEST_CODE);
		}break;
		case R.id.tv_joinfree: {
			Intent signUp = new Intent(this, RegisterActivity.class);
			signUp.putExtra("result", true);
			startActivityForResult(signUp, REQUEST_CODE);
		}break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK reply to REQUEST_CODE reloads; showView checks the login again, so a user who
		// is still signed out stays on notLogined.
		if(requestCode==REQUEST_CODE && resultCode==RESULT_OK)
		{
			  showView();
		}
		else super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void loadData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageSize", "20");
		requestParams.put("page", "1");
		// Besides page 1 of size 20, the request carries searchType 1, passed as an int unlike the
		// string paging values.
		requestParams.put("searchType", 1);
		HttpUtil.post(this.getApplication(), "message/inquirys.cf",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset before Gson maps it to
						// MessageInquiryJsonResult.
						String result = new String(responseBody);
						MessageInquiryJsonResult jr = GsonUtil.getObject(result,
								MessageInquiryJsonResult.class);

						// An unsuccessful reply both goes to noData through updateView(null) and
						// toasts the server's message.
						if (jr.isSuccess()) {
							updateView(jr.getData());
						} else {
							updateView(null);
							Toast.makeText(
									getApplicationContext(),
									jr.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A transport failure gives no toast; it only leaves the loading page and
						// prints the stack trace.
						updateView(null);
						error.printStackTrace();
					}
				});
	}

	/** 刷新界面，data为null主要是由于请求失败而设置 */
	private void updateView(List<MessageDTO> data) {
		// Any null shows noData, whether it came from a failed request or a rejected one, even
		// when listData already holds rows. An empty non-null list shows noData as well.
		pageHelper.showOnlyPage(R.id.lv_my_business);
		// Example: a first load returning 3 rows shows them; a reload returning an empty list then
		// shows noData although listData still holds those 3.
		if (data == null || data.isEmpty()) {
			pageHelper.showOnlyPage(R.id.noData);
		} else {
			listData.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}
}
