/*
 * Shows the detail step of posting a procurement request and sends it. It reads the request
 * drafted on the previous page from the "express" intent extra, then fetches the category's
 * properties. It builds one clickable row per property. Each row opens SelectActivity, and the
 * chosen value comes back through onActivityResult into the same row. On submit, every row that
 * has a value is added to the request, which is posted as URL-encoded JSON. A successful post then
 * opens PostResultActivity.
 */
package com.bradelor.views.procurement;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.DictCategoryPropertiesJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.vo.DictProductPropertyDTO;
import com.bradelor.vo.ExpressVO;
import com.bradelor.vo.ProcurementProperty;
import com.bradelor.vo.ProcurementRequest;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述:采购信息页面
 */
public class PostDetailActivity extends BaseActivity {

	private CantonTitleBar titleBar;
	private Button btnSubmit;
	private LinearLayout llAttrs;// 属性列表
	/**
	 * Rows are kept in the same order as the fetched property list, and each row's index doubles
	 * as the request code for SelectActivity, which lets a result find its row again.
	 */
	private List<CantonListItem>attrLists=new ArrayList<CantonListItem>();
	/**
	 * 上页传参
	 */
	private ExpressVO expressVO;
	/**
	 * 获取类目属性相应数据
	 */
	private DictCategoryPropertiesJsonResult dictCategoryResult;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_detail;
	}

	@Override
	protected void initUI() {
		// initParam must run before updateView, because the category request reads
		// expressVO.classId.
		super.initUI();

		initParam();
		initView();
		updateView();

	}

	private void initParam() {
		// Deserializes the JSON string that the previous page put under "express"; every later
		// step reads its fields.
		expressVO = GsonUtil.deser(getIntent().getStringExtra("express"),
				ExpressVO.class);
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// Leaving by the title bar reports RESULT_OK with an empty intent, the same as the
				// back key in onKeyDown.
				setResult(RESULT_OK, new Intent());// 会回调上页的onActivityResult
				finish();
			}
		});

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// Clicks on the submit button are handled by the btn_submit case of this activity's
		// onSingleClick.
		btnSubmit.setOnClickListener(this);

		llAttrs = (LinearLayout) findViewById(R.id.ll_attrs);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "result" string from SelectActivity replaces the row's right-hand text; for example,
		// a result for request code 1 updates the second row.
		if (resultCode == RESULT_OK) {
			// requestCode 为属性列表中的位置
			if (attrLists.get(requestCode) != null) {
				CantonListItem cantonListItem = attrLists.get(requestCode);
				cantonListItem.setRightText(data.getStringExtra("result"));
			}

		}
	}

	/**
	 * 获取类目属性相应数据
	 */
	private void updateView() {
		// The loading indicator stays up until either the success or the failure callback closes
		// it.
		showLoading();
		RequestParams requestParams = new RequestParams();
		requestParams.put("lastCategoryId", expressVO.classId);
		HttpUtil.post(getApplication(), "dict/categoryProperties.cf",
				requestParams,
				new CantonAsyncHttpResponseHandler<DictCategoryPropertiesJsonResult>(
						this, DictCategoryPropertiesJsonResult.class) {
					@Override
					public void success(
							DictCategoryPropertiesJsonResult dictCategoryPropertiesJsonResult) {
						dictCategoryResult = dictCategoryPropertiesJsonResult;
						// Turns the returned property list into rows inside llAttrs.
						parseProperty(dictCategoryResult.getData()
								.getProperties());
						closeLoading();
					}

					@Override
					public void failure(
							DictCategoryPropertiesJsonResult dictCategoryPropertiesJsonResult) {
						super.failure(dictCategoryPropertiesJsonResult);
						closeLoading();
					}
				});
	}

	private void parseProperty(final List<DictProductPropertyDTO>list) {
		for (int i = 0; i < list.size(); i++) {
			// Each row shows the property's English name on the left and an arrow, and it starts
			// with no selected value.
			CantonListItem cantonListItem = new CantonListItem(
					getApplicationContext());
			cantonListItem.setLeftText(list.get(i).getPropertyEnName());
			cantonListItem.showArrow(true);
			attrLists.add(cantonListItem);
			// The loop index and the property are copied into finals so the click listener keeps
			// the ones for its own row.
			final int index = i;
			final DictProductPropertyDTO prop=list.get(i);
			cantonListItem.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					Intent intent = new Intent(PostDetailActivity.this,
							SelectActivity.class);
					// The row's current right-hand text is sent as "current", so SelectActivity
					// receives whatever was chosen before.
					if (attrLists.get(index) != null) {
						intent.putExtra("current", attrLists.get(index)
								.getRightText());
					} else {
						intent.putExtra("current", "");
					}
					intent.putExtra("title", prop.getPropertyEnName());
					// A flag of 1 means multiple selection is allowed; any other value sends
					// isSingleSelect as true.
					if (prop.getIsMutipleSelect()==1) {
						intent.putExtra("isSingleSelect", false);
					}else{
						intent.putExtra("isSingleSelect", true);
					}
					List<String>valList=new ArrayList<String>();
					// The options are the English value names of this property, kept in the
					// server's order.
					for (int i = 0; i < prop.getPropertyValues().size(); i++) {
						valList.add(prop.getPropertyValues().get(i).getPropertyValueEn());
					}
					intent.putExtra("options",valList.toArray(new String[0]));
					// Using the row index as the request code is what routes the answer back to
					// this row in onActivityResult.
					transferActivityForResult(intent, index);
				}
			});
			llAttrs.addView(cantonListItem, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

	}

	/**
	 * 发送采购信息
	 */
	public boolean sendMessage() {
		// The method returns true as soon as the request is queued; the outcome only shows up
		// later in the callbacks.
		boolean isSuccess = true;

		ProcurementRequest request = new ProcurementRequest();
		request.setProductName(expressVO.productName);
		// Attachment name and URL are set only when a file path was passed in.
		if (expressVO.filePath != null) {
			request.setAttachmentUrl(expressVO.filePath);
			request.setAttachmentName(expressVO.fileName);
		}
		request.setEndTimeStr(DateUtil.dateToStrNormal(expressVO.validTime));
		request.setProductDes(expressVO.describe);
		request.setExpectNum(expressVO.quatity);
		request.setExpectUnit(expressVO.unit);
		request.setProductLastCategoryId(expressVO.classId);
		request.setMoq(expressVO.moq);
		List<ProcurementProperty> props=new ArrayList<ProcurementProperty>();
		// Only rows with a non-empty value become name/value pairs; for example, three rows with
		// one chosen produce a single property.
		for (int i = 0; i < attrLists.size(); i++) {
			if (!StringUtil.isEmpty(attrLists.get(i).getRightText())) {
				ProcurementProperty p = new ProcurementProperty();
				p.setPropertyEnName(attrLists.get(i).getLeftText());
				p.setPropertyEnValue(attrLists.get(i).getRightText());
				props.add(p);
			}
		}
		// The collected properties are also stored back into expressVO before being attached to
		// the request.
		expressVO.property = props;
		request.setProcurementProductProperties(expressVO.property);
		// The whole request is serialized to JSON and URL-encoded as UTF-8, a charset every Java
		// platform must support, then sent as the single parameter procurementStr.
		String jStr = GsonUtil.ser(request);
		RequestParams requestParams = new RequestParams();
		try {
			requestParams.put("procurementStr",
					URLEncoder.encode(jStr, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil.post(getApplication(), "procurement/send.cf", requestParams,
				new CantonAsyncHttpResponseHandler<JsonResult>(
						PostDetailActivity.this, JsonResult.class) {
					@Override
					public void success(JsonResult jsonResult) {
						// On success, the result page opens and this page closes.
						doToast("Success");
						transferActivity(PostResultActivity.class);
						finish();
						btnSubmit.setEnabled(true);
					}

					@Override
					public void failure(JsonResult jsonResult) {
						super.failure(jsonResult);
						// Re-enables the button that onSingleClick disabled, so the user can
						// submit again.
						btnSubmit.setEnabled(true);
					}
				});
		return isSuccess;
	}

	@Override
	protected void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// While logged in, the button is disabled until a response arrives, so repeated taps
			// do not send duplicate posts; otherwise sign-in opens with the "result" extra set to
			// true.
			if (SystemEnv.isLogin()) {
				btnSubmit.setEnabled(false);
				sendMessage();
			} else {
				Intent intent = new Intent(PostDetailActivity.this,
						SigninActivity.class);
				intent.putExtra("result", true);
				transferActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 按键触发
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key behaves like the title bar's back button.
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
