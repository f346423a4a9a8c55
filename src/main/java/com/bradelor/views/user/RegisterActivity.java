/*
 * Shows a sign-up form that can also sign an existing account in, depending on a server lookup of
 * a scanned bradelorId. initUI reads the intent extras, wires the views, then loadData posts the
 * id to user/scan.cf. The response is kept in scanLoginResult, and updateView uses it to prefill
 * fields and switch the form to sign-in when the account exists. Every text edit, and each return
 * from the country or product-type picker, recomputes whether the submit button is enabled through
 * checkEmpty. doRegister posts the form to user/regist.cf, stores the returned token and user,
 * starts ChatService, then either returns RESULT_OK or opens MainActivity.
 */
package com.bradelor.views.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.UserLoginJsonResult;
import com.bradelor.parse.result.UserScanJsonData;
import com.bradelor.parse.result.UserScanJsonResult;
import com.bradelor.service.ChatService;
import com.bradelor.util.AppUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.MainActivity;
import com.bradelor.views.common.CountryActivity;
import com.bradelor.views.common.ProductTypeActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.vo.local.UserVO;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up form, optionally prefilled from a scanned bradelorId. If the scan shows the account
 * already exists, the same form signs in instead.
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Intent extra key for the scanned id; SigninActivity uses it when it forwards a scan result
	 * here.
	 */
	public static final String PRAM_BRADELOR_ID = "bradelorId";
	private CantonTitleBar titleBar;
	private TextView tv_forget;
	private ImageView ivShow;
	private CantonListItem cliCountry, cli_productType;
	private EditText etEmail, etPassword, etFullName, etCompany, etCode,
			etPhone, etReferrer;
	private Button btnSignup;

	/**
	 * Product categories picked in ProductTypeActivity. They are sent back to that screen as JSON
	 * so it can show the current selection, and joined into names for display and into ids for the
	 * request.
	 */
	private List<DictProductCategoryDTO> currents;
	/**
	 * When true, a successful request finishes with RESULT_OK instead of opening MainActivity;
	 * read from the "result" extra.
	 */
	private boolean isResult;
	/**
	 * Filled from the scan data or from the country picker and sent as countryId; the country row
	 * itself holds only the display name.
	 */
	private String countryId;
	private String bradelorId;
	private EditChangedListener editChangedListener = new EditChangedListener();
	/**
	 * Server answer for bradelorId, null until user/scan.cf succeeds. Its isExist flag switches
	 * the form between sign-up and sign-in in updateView, resetEtReferrer and doRegister.
	 */
	private UserScanJsonResult scanLoginResult;
	private boolean isShow = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Order matters: the intent extras must be read before loadData uses bradelorId, and the
		// views must exist before the scan response fills them.
		initParam();
		initView();
		loadData();
	}

	/**
	 * bradelorId is null when the screen opens without a scan, and loadData then skips the lookup.
	 */
	private void initParam() {
		bradelorId = this.getIntent().getStringExtra(PRAM_BRADELOR_ID);
		isResult = this.getIntent().getBooleanExtra("result",
				false);
	}

	private void initView() {
		cliCountry = (CantonListItem) this.findViewById(R.id.cli_country);
		cliCountry.setOnClickListener(this);
		cli_productType = (CantonListItem) this
				.findViewById(R.id.cli_productType);
		cli_productType.setOnClickListener(this);
		titleBar = (CantonTitleBar) this.findViewById(R.id.titleBar);
		// Both title-bar buttons finish this screen after starting the next one, so it is removed
		// from the back stack.
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						MainActivity.class);
				transferActivity(intent);
				RegisterActivity.this.finish();
			}
		});
		titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,
						SigninActivity.class);
				transferActivity(intent);
				RegisterActivity.this.finish();
			}
		});
		etEmail = (EditText) this.findViewById(R.id.et_email);
		etPassword = (EditText) this.findViewById(R.id.et_password);
		etFullName = (EditText) this.findViewById(R.id.et_fullname);
		etCompany = (EditText) this.findViewById(R.id.et_company);
		etPhone = (EditText) this.findViewById(R.id.et_phone);
		etCode = (EditText) this.findViewById(R.id.et_code);

		etReferrer = (EditText) this.findViewById(R.id.et_referrer);
		resetEtReferrer();
		etEmail.addTextChangedListener(editChangedListener);
		etPassword.addTextChangedListener(editChangedListener);
		etFullName.addTextChangedListener(editChangedListener);
		etCompany.addTextChangedListener(editChangedListener);
		etPhone.addTextChangedListener(editChangedListener);
		etCode.addTextChangedListener(editChangedListener);
		btnSignup = (Button) this.findViewById(R.id.btn_signup);
		btnSignup.setOnClickListener(this);
		ivShow = (ImageView) this.findViewById(R.id.iv_show);
		ivShow.setOnClickListener(this);
		tv_forget = (TextView) this.findViewById(R.id.tv_forget);

	}

	/**
	 * Sets the referrer field's visibility by three rules in order: visible by default, hidden for
	 * an existing account, hidden when SystemEnv.configAppReferrer is false. A later rule can only
	 * hide the field. Its text is reset to SystemEnv.getReferrer(), or empty, on each call, so any
	 * user edit is overwritten when updateView calls this again.
	 */
	private void resetEtReferrer() {
		etReferrer.setVisibility(View.VISIBLE);
		if (scanLoginResult != null && scanLoginResult.getData() != null
				&& scanLoginResult.getData().isExist()) {
			etReferrer.setVisibility(View.GONE);
		}
		boolean isConfigShowReferrer = SystemEnv.configAppReferrer;
		if (isConfigShowReferrer == false) {
			etReferrer.setVisibility(View.GONE);
		}
		if (StringUtil.isEmpty(SystemEnv.getReferrer())) {
			etReferrer.setText("");
		} else {
			etReferrer.setText(SystemEnv.getReferrer());
		}
	}

	/**
	 * Skips the lookup unless bradelorId is non-empty and StringUtil.isNumberic accepts it; in
	 * that case the form stays blank.
	 */
	private void loadData() {
		if (StringUtil.isEmpty(bradelorId)
				|| !StringUtil.isNumberic(bradelorId)) {
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("bradelorId", bradelorId);
		HttpUtil.post(getApplication(), "user/scan.cf", requestParams,
				new CantonAsyncHttpResponseHandler<UserScanJsonResult>(this,
						UserScanJsonResult.class) {
					@Override
					public void success(UserScanJsonResult result) {
						// Stored before updateView, because updateView, resetEtReferrer and
						// doRegister all read the field rather than take a parameter.
						scanLoginResult = result;
						updateView();
					}

				});
	}

	private void updateView() {
		if (scanLoginResult == null) {
			return;
		}
		UserScanJsonData data = scanLoginResult.getData();
		if (data == null) {
			return;
		}
		cliCountry.setRightText(StringUtil.getValue(data.getCountryEnName()));
		countryId = StringUtil.getValue(data.getCountryId());
		etEmail.setText(StringUtil.getValue(data.getEmail()));
		etFullName.setText(StringUtil.getValue(data.getFullname()));
		etCompany.setText(StringUtil.getValue(data.getCompanyEnName()));

		// The dialing-code field uses phoneCode and falls back to countryCode when phoneCode is
		// empty.
		String phoneCode = data.getPhoneCode();
		etPhone.setText(StringUtil.getValue(data.getPhone()));
		if (StringUtil.isEmpty(phoneCode)) {
			etCode.setText(StringUtil.getValue(data.getCountryCode()));
		} else {
			etCode.setText(StringUtil.getValue(phoneCode));
		}

		// a masked e-mail cannot be edited
		if (!StringUtil.isEmpty(data.getEmail())) {
			if (data.getEmail().indexOf("*") != -1) {
				etEmail.setFocusable(false);
				etEmail.setEnabled(false);
			}
		}
		// An existing account hides the product-type row. That also drops the row from checkEmpty
		// and skips the password-format rule in checkInput.
		if (data.isExist()) {
			cli_productType.setVisibility(View.GONE);
			btnSignup.setText("Sign In");
		} else {
			cli_productType.setVisibility(View.VISIBLE);
			btnSignup.setText("Sign Up");
		}
		// Rerun now that scanLoginResult is set, so an existing account hides the referrer.
		resetEtReferrer();
	}

	@Override
	public void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.btn_signup:
			doRegister();
			break;
		case R.id.cli_country:
			forwardForResultCountry();
			break;
		case R.id.cli_productType:
			forwardForResultProduct();
			break;
		// Swaps the icon and the password field's input type, then flips isShow so that each tap
		// alternates between the two states.
		case R.id.iv_show:
			if (isShow) {
				ivShow.setBackgroundResource(R.drawable.icon_input_hidden);
				etPassword.setInputType(0x00000081);
			} else {
				ivShow.setBackgroundResource(R.drawable.icon_input_show);
				etPassword.setInputType(0x00000091);
			}
			isShow = !isShow;
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 9999 marks the country picker and 9998 the product picker; onActivityResult
	 * dispatches on these codes.
	 */
	private void forwardForResultCountry() {
		Intent intent = new Intent(this, CountryActivity.class);
		transferActivityForResult(intent, 9999);
	}

	private void forwardForResultProduct() {
		Intent intent = new Intent(this, ProductTypeActivity.class);
		// Passes the current selection so the picker can start from it; the extra is omitted while
		// nothing is chosen.
		if (currents != null && currents.size() > 0) {
			String json = GsonUtil.serList(currents);
			intent.putExtra("current", json);
		}
		transferActivityForResult(intent, 9998);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9999
				&& resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String id = bundle.getString("id");
			String code = bundle.getString("code");
			String name = bundle.getString("name");
			countryId = id;
			cliCountry.setRightText(name + "");
			etCode.setText(code + "");
			if (this.checkEmpty()) {
				btnSignup.setEnabled(true);
			} else {
				btnSignup.setEnabled(false);
			}
		} else if (requestCode == 9998
				&& resultCode == RESULT_OK) {
			String result = data
					.getStringExtra("result");
			// An anonymous TypeToken subclass keeps the generic list type that GsonUtil.deserList
			// needs.
			TypeToken<List<DictProductCategoryDTO>> typeToken = new TypeToken<List<DictProductCategoryDTO>>() {
			};
			currents = (List<DictProductCategoryDTO>) GsonUtil.deserList(
					result, typeToken.getType());
			// A null or empty list clears the row, and an empty row then fails checkEmpty while it
			// is visible.
			if (currents == null || currents.size() == 0) {
				cli_productType.setRightText("");
			} else {
				cli_productType.setRightText(getCategoryNames());
			}
			// A product-type change does not pass through the text watcher, so the button state is
			// recomputed here.
			if (this.checkEmpty()) {
				btnSignup.setEnabled(true);
			} else {
				btnSignup.setEnabled(false);
			}
		}

	}

	/**
	 * Joins the English category names with commas, e.g. picks named A and B give "A,B"; returns
	 * an empty string when nothing is chosen.
	 */
	private String getCategoryNames() {
		String resNames = "";
		if (currents == null || currents.size() == 0) {
			return resNames;
		}
		List<String> vs = new ArrayList<String>();
		for (int i = 0; i < currents.size(); i++) {
			DictProductCategoryDTO product = currents.get(i);
			vs.add(product.getCategoryEname());
		}
		resNames = StringUtil.join(vs, ",");
		return resNames;
	}

	/**
	 * Same join over category ids, producing the productType request value such as "3,7", or an
	 * empty string when no category is chosen.
	 */
	private String getCategoryIds() {
		String resNames = "";
		if (currents == null || currents.size() == 0) {
			return resNames;
		}
		List<String> vs = new ArrayList<String>();
		for (int i = 0; i < currents.size(); i++) {
			DictProductCategoryDTO product = currents.get(i);
			vs.add(product.getCategoryId() + "");
		}
		resNames = StringUtil.join(vs, ",");
		return resNames;
	}

	/**
	 * True only when e-mail, password, full name, phone, company and the country row all have
	 * text, plus the product row while it is visible. The dialing code and referrer are not
	 * checked. The test compares against the empty string, so whitespace counts as filled.
	 */
	private boolean checkEmpty() {
		if ("".equalsIgnoreCase(etEmail.getText().toString())
				|| "".equalsIgnoreCase(etPassword.getText().toString())
				|| "".equalsIgnoreCase(etFullName.getText().toString())
				|| "".equalsIgnoreCase(etPhone.getText().toString())
				|| "".equalsIgnoreCase(etCompany.getText().toString())
				|| "".equalsIgnoreCase(cliCountry.getRightText())) {
			return false;
		}
		if (cli_productType.getVisibility() == View.VISIBLE) {
			if ("".equalsIgnoreCase(cli_productType.getRightText())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Attached to every EditText except the referrer, so each keystroke enables or disables the
	 * submit button.
	 */
	private class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!checkEmpty()) {
				btnSignup.setEnabled(false);
			} else {
				btnSignup.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * The AppUtil.isFormatPwd rule applies only while the product row is visible, that is for a
	 * new account. Signing in an existing account only needs the fields filled.
	 */
	private boolean checkInput() {
		if (!checkEmpty()) {
			alert("params cannot be empty");
			return false;
		}
		if (cli_productType.getVisibility() == View.VISIBLE) {
			if (!AppUtil.isFormatPwd(etPassword.getText().toString())) {
				alert("Please use at least one number and one letter.");
				return false;
			}
		}
		return true;
	}

	private void doRegister() {
		// Disabled before the request so a second tap cannot resend it; failure() recomputes the
		// state afterwards.
		btnSignup.setEnabled(false);
		if (!this.checkInput()) {
			return;
		}
		String email = etEmail.getText().toString();
		String password = etPassword.getText().toString();
		String country = countryId;
		String company = etCompany.getText().toString();
		String name = etFullName.getText().toString();
		// Builds mobile as code-dash-phone, e.g. code 86 and phone 12345 give "86-12345". With no
		// code, only the phone is sent.
		String phone = etCode.getText().toString();
		if (!"".equals(phone)) {
			phone = phone + "-";
		}
		phone = phone + etPhone.getText().toString();

		RequestParams requestParams = new RequestParams();
		requestParams.put("userEmail", email);
		requestParams.put("password", password);
		requestParams.put("countryId", country);
		requestParams.put("productType", getCategoryIds());
		requestParams.put("companyName", company);
		requestParams.put("firstname", name);
		requestParams.put("mobile", phone);

		// isLogin asks the server to sign in rather than create the account, which matches the
		// Sign In label set in updateView.
		if (scanLoginResult != null && scanLoginResult.getData() != null
				&& scanLoginResult.getData().isExist()) {
			requestParams.put("isLogin", true);
		} else {
			requestParams.put("isLogin", false);
		}
		// Prefers the id echoed back in the scan data, paired with one source value. Without scan
		// data the raw intent id is sent with the other source value, and that id can be null.
		if (scanLoginResult != null && scanLoginResult.getData() != null
				&& !StringUtil.isEmpty(scanLoginResult.getData()
				.getBradelorId())) {
			requestParams.put("bradelorId",
					StringUtil.getValue(scanLoginResult.getData()
							.getBradelorId()));
			requestParams.put("source", 61);
		} else {
			requestParams.put("bradelorId", bradelorId);
			requestParams.put("source", 47);
		}
		// The referrer is sent only when it is filled and visible, so preset text in a hidden
		// field is ignored.
		if (!StringUtil.isEmpty(etReferrer.getText().toString())
				&& etReferrer.getVisibility() == View.VISIBLE) {
			requestParams.put("referee", etReferrer.getText().toString());
		}
		HttpUtil.post(this.getApplication(), "user/regist.cf", requestParams,
				new CantonAsyncHttpResponseHandler<UserLoginJsonResult>(this,
						UserLoginJsonResult.class) {
					@Override
					public void success(UserLoginJsonResult jsonResult) {
						// The session token is carried in the response's message field and the
						// user in its data.
						String token = jsonResult.getMessage();
						SystemEnv.setToken(token);
						UserVO userVO = jsonResult.getData();
						// 保存本地及内存
						SystemEnv.saveUser(userVO);
						initChatService();
						// With isResult set, the caller receives RESULT_OK and an empty intent;
						// otherwise MainActivity opens. This screen finishes in both cases.
						if (isResult) {
							Intent intent = new Intent();
							RegisterActivity.this.setResult(RESULT_OK, intent);
							RegisterActivity.this.finish();
						} else {
							Intent intent = new Intent(getApplication(),
									MainActivity.class);
							transferActivity(intent);
							RegisterActivity.this.finish();
						}
					}

					@Override
					public void failure(UserLoginJsonResult jsonResult) {
						super.failure(jsonResult);
						// Re-enables the button only if the form is still complete.
						if (checkEmpty()) {
							btnSignup.setEnabled(true);
						} else {
							btnSignup.setEnabled(false);
						}
					}
				});
	}

	private void initChatService() {
		Intent intent = new Intent(getApplicationContext(), ChatService.class);
		this.startService(intent);
	}
}
