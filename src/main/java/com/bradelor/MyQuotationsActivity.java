/*
 * Lists the signed-in user's quotations and opens QuotationDetailActivity for a tapped row.
 * onCreate sets up the title bar, the list and the page switcher. showView then shows loading and
 * calls loadData when SystemEnv.isLogin holds, or the notLogined page otherwise. Its sign-in and
 * join buttons start their screens under REQUEST_SIGNIN, and an OK result reruns showView.
 * loadData's callbacks end in updateView, which appends to the listData shared with
 * MyQuotationsAdapter.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.adapter.MyQuotationsAdapter;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.QuotationsJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.PageHelper;
import com.bradelor.views.procurement.QuotationDetailActivity;
import com.bradelor.views.user.RegisterActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.vo.QuotationsDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyQuotationsActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for both sign-in and sign-up; onActivityResult reloads only on this code with
	 * RESULT_OK.
	 */
	private static final int REQUEST_SIGNIN = 9997;
	/**
	 * Same list the adapter reads; nothing here clears it, so each load appends.
	 */
	private ArrayList<QuotationsDTO> listData = new ArrayList<QuotationsDTO>();
	private PageHelper pageHelper;
	int[] resId = { R.id.loading, R.id.lv_my_business, R.id.noData,
			R.id.notLogined };

	private ListView lvBusiness;
	private MyQuotationsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_business);

		initTitle();
		initView();
		// Has to precede showView, which uses the pageHelper made only here.
		initPageView();

		showView();
	}

	/** 初始化标题栏 */
	private void initTitle() {

		LinearLayout llLeft = (LinearLayout) findViewById(R.id.llLeft);
		llLeft.setOnClickListener(this);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("Quotations");
		LinearLayout llRight = (LinearLayout) findViewById(R.id.llRight);
		llRight.setVisibility(View.GONE);
	}

	private void initView() {
		lvBusiness = (ListView) findViewById(R.id.lv_my_business);

		lvBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listData, so the adapter order must match it.
				QuotationsDTO data = listData.get(position);
				
				// The row's inqueryUUID is what the detail screen receives as "quoteId".
				String quoteId = data.inqueryUUID;
				
				Intent it = new Intent();
				it.setClass(MyQuotationsActivity.this, QuotationDetailActivity.class);
				it.putExtra("quoteId", quoteId);
				
				startActivity(it);
			}
		});

		adapter = new MyQuotationsAdapter(this, listData);
		lvBusiness.setAdapter(adapter);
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

	private void showView() {
		boolean isLogin = SystemEnv.isLogin();
		if (isLogin) {
			pageHelper.showOnlyPage(R.id.loading);
			loadData();
		} else {
			pageHelper.showOnlyPage(R.id.notLogined);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLeft:
			finish();
			break;

		case R.id.btn_signin: {
			Intent signin = new Intent(this, SigninActivity.class);
			signin.putExtra("result", true);
			startActivityForResult(signin, REQUEST_SIGNIN);
		}
			break;
		case R.id.tv_joinfree: {
			Intent signUp = new Intent(this, RegisterActivity.class);
			signUp.putExtra("result", true);
			startActivityForResult(signUp, REQUEST_SIGNIN);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SIGNIN && resultCode == RESULT_OK) {
			// showView checks the login again, so a successful sign-in leads to loading and a
			// fresh request.
			showView();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/** 逻辑控制中去获得数据以及数据错误处理等 */
	private void loadData() {
		RequestParams requestParams = new RequestParams();
		// The request carries no parameters, so no page or page size is sent.
		HttpUtil.post(this.getApplication(), "buyer/quotation/list.cf",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset.
						String result = new String(responseBody);
						// getClass() here names the anonymous handler, so the log tag is that
						// class's name.
						Log.e(getClass().getName(), "返回结果:" + statusCode + ","
								+ result);

						QuotationsJsonResult jr = GsonUtil.getObject(result,
								QuotationsJsonResult.class);

						if (jr.isSuccess()) {
							updateView(jr.getData());
						} else {
							// An unsuccessful reply gets no toast; updateView(null) only moves off
							// the loading page.
							updateView(null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						updateView(null);
						error.printStackTrace();
					}
				});
	}

	/** 刷新界面，data为null主要是由于请求失败而设置 */
	private void updateView(List<QuotationsDTO> data) {
		// Loading is always replaced by the list page, then by noData if listData is still empty.
		// Example: a first load with 2 quotations shows them, a later failure keeps those 2 on
		// screen, and a first failure with none shows noData.
		pageHelper.showOnlyPage(R.id.lv_my_business);
		if (data != null) {
			listData.addAll(data);
			adapter.notifyDataSetChanged();
		}

		if (listData.size() == 0)
			pageHelper.showOnlyPage(R.id.noData);
	}

}
