/*
 * Lists the signed-in user's buying requests and opens BuyDetailActivity for a tapped row.
 * onCreate wires the title bar, the list and the sign-in page, then showView branches on
 * SystemEnv.isLogin. When signed in it shows loading and calls loadData; otherwise it shows the
 * notLogined page, whose buttons start sign-in or sign-up for a result that reruns showView. Both
 * network callbacks end in updateView, which appends to listData, the list shared with the
 * adapter.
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

import com.bradelor.adapter.MyBuyAdapter;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProcurementJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.PageHelper;
import com.bradelor.views.user.RegisterActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.vo.ProcurementDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyBuyActivity extends Activity implements View.OnClickListener {
	private static final String TAG = MyBuyActivity.class.getSimpleName();
	private static final int REQUEST_CODE = 999;

	/**
	 * Shared with MyBuyAdapter and never cleared here, so each load appends to the rows from
	 * earlier loads.
	 */
	private ArrayList<ProcurementDTO> listData = new ArrayList<ProcurementDTO>();
	private PageHelper pageHelper;
	/**
	 * Page ids handed to PageHelper; each showOnlyPage call in this class names one of them.
	 */
	int[] resId = { R.id.loading, R.id.lv_my_business, R.id.noData,
			R.id.notLogined };

	private ListView lvBusiness;
	private MyBuyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_business);
		// showView needs pageHelper; initPageView later replaces this instance with one built over
		// the same view and ids.
		pageHelper = new PageHelper(getWindow().getDecorView().findViewById(
				android.R.id.content), resId);
		initTitle();
		initView();
		initPageView();
		showView();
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

	/** 初始化标题栏 */
	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.llLeft);
		llLeft.setOnClickListener(this);
		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText("All Buying Requests");
		LinearLayout llRight = (LinearLayout) findViewById(R.id.llRight);
		llRight.setVisibility(View.GONE);
	}

	private void initView() {
		lvBusiness = (ListView) findViewById(R.id.lv_my_business);
		lvBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listData directly, so the adapter must keep its rows in
				// listData order.
				ProcurementDTO data = listData.get(position);

				String procurementid = data.getProcurementId();

				Intent it = new Intent();
				it.setClass(MyBuyActivity.this, BuyDetailActivity.class);
				it.putExtra("procurementid", procurementid);
				startActivity(it);
			}
		});
		adapter = new MyBuyAdapter(this, listData);
		lvBusiness.setAdapter(adapter);
	}

	/**
	 * 初始化带页被显示相关
	 */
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

		case R.id.btn_signin: {
			Intent signin = new Intent(this, SigninActivity.class);
			signin.putExtra("result", true);
			// Both buttons use REQUEST_CODE, so either screen returning OK reloads this one.
			startActivityForResult(signin, REQUEST_CODE);
		}
			break;
		case R.id.tv_joinfree: {
			Intent signUp = new Intent(this, RegisterActivity.class);
			signUp.putExtra("result", true);
			startActivityForResult(signUp, REQUEST_CODE);
		}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After sign-in or sign-up returns OK, showView re-reads the login state, moving from
		// notLogined to loading and a fresh load; other results go to the superclass.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			showView();
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadData() {
		RequestParams requestParams = new RequestParams();
		// Only page 1 with page size 20 is requested; this screen fetches no further page.
		requestParams.put("pageSize", "20");
		requestParams.put("page", "1");
		HttpUtil.post(this.getApplication(), "buyer/buyingRequest/list.cf",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ProcurementJsonResult jr = GsonUtil.getObject(result,
								ProcurementJsonResult.class);
						// A reply marked unsuccessful is handled like a failed request, with the
						// server's message shown as a toast.
						if (jr.isSuccess()) {
							updateView(jr.getData());
						} else {
							updateView(null);
							Toast.makeText(getApplicationContext(),
									jr.getMessage(), Toast.LENGTH_SHORT).show();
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
	private void updateView(List<ProcurementDTO> data) {
		// The list page always replaces loading first; noData overrides it only if listData is
		// still empty. Example: a failed reload after 5 rows were shown keeps the 5 rows visible,
		// while an empty success with no earlier rows shows noData.
		pageHelper.showOnlyPage(R.id.lv_my_business);
		if (data == null) {
			if (listData.size() == 0)
				pageHelper.showOnlyPage(R.id.noData);
		} else {
			listData.addAll(data);
			adapter.notifyDataSetChanged();
			if (listData.size() == 0)
				pageHelper.showOnlyPage(R.id.noData);
		}
	}
}
