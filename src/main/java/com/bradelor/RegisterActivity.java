/*
 * Registration form that validates its fields, posts them to user/regist.cf and, on success, logs
 * in with the same email and password through user/login.cf. The login token is stored on the
 * application object. The screen then either returns RESULT_OK to its caller or opens
 * MainActivity, depending on the "result" extra read in onCreate. A country is chosen in
 * CountryActivity, which fills a country id, a display name and a dialing code. The sign-in button
 * is disabled while a request is pending and re-enabled on each path that does not close the
 * screen.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.AppUtil;
import com.bradelor.vo.UserVO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * True when the caller asked for a result; a successful login then sets RESULT_OK instead of
	 * starting MainActivity.
	 */
	private boolean isResult;
	/**
	 * evCountry receives the country id and evCode the dialing code from the country picker; the
	 * country name goes to tvCountry.
	 */
	private EditText evEmail,evPassword,evFullName,evCompany,evPhone,evCountry,evRemark,evCode;
	private TextView tvCountry;
	private Button btnSignin;
	/**
	 * Built in doRegister from the form and handed to the application after registration succeeds.
	 */
	private UserVO userData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		this.isResult = intent.getBooleanExtra("result", false);
		setContentView(R.layout.activity_register);
		this.initView();
	}

	private void initView() {
		TextView tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		btnSignin = (Button) this.findViewById(R.id.btn_signin);
		btnSignin.setOnClickListener(this);
		
		evEmail=(EditText)this.findViewById(R.id.ev_email);
		evPassword=(EditText)this.findViewById(R.id.ev_password);
		evFullName=(EditText)this.findViewById(R.id.ev_fullname);
		evCountry=(EditText)this.findViewById(R.id.ev_country);
		evCompany=(EditText)this.findViewById(R.id.ev_company);
		evPhone=(EditText)this.findViewById(R.id.ev_phone);
		evRemark=(EditText)this.findViewById(R.id.ev_remark);
		evCode=(EditText)this.findViewById(R.id.ev_code);
		
		tvCountry=(TextView)this.findViewById(R.id.tv_country);
		tvCountry.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel: {
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			this.finish();
		}
			break;
		case R.id.tv_country:{
			Intent intent=new Intent(this,CountryActivity.class);
			intent.putExtra("countryname", tvCountry.getText().toString());
			// Request code 9999 must match the check in onActivityResult.
			this.startActivityForResult(intent, 9999);
		}
			break;
		case R.id.btn_signin: {
			// Disabling the button before the request stops a second tap from sending a duplicate
			// registration.
			btnSignin.setEnabled(false);
			this.doRegister();
		}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves all three country fields as they were. Missing values end up as
		// the text "null" because of the empty-string concatenation.
		if(requestCode==9999&&resultCode==RESULT_OK){
			Bundle bundle=data.getExtras();
			String id=bundle.getString("id");
			String code=bundle.getString("code");
			String name=bundle.getString("name");
			evCountry.setText(id+"");
			tvCountry.setText(name+"");
			evCode.setText(code+"");
			// Clears the error that checkInput may have set on the country label.
			tvCountry.setError(null);
		}
	}
	
	/**
	 * Every field is checked rather than stopping at the first failure, so all errors show at
	 * once. The email gets either the empty error or the format error, never both. Only an exact
	 * empty string counts as missing, so a value of spaces passes. The remark and dialing code are
	 * optional, and the country is judged by its label text.
	 */
	private boolean checkInput(){
		boolean isSuccess=true;
		if("".equalsIgnoreCase(evEmail.getText().toString())){
			isSuccess=false;
			evEmail.setError(getString(R.string.field_error));
		}else
		if(!AppUtil.isEmail(evEmail.getText().toString())){
			isSuccess=false;
			evEmail.setError(getString(R.string.field_format_error));
		}
		if("".equalsIgnoreCase(evPassword.getText().toString())){
			isSuccess=false;
			evPassword.setError(getString(R.string.field_error));
		}
		if("".equalsIgnoreCase(evFullName.getText().toString())){
			isSuccess=false;
			evFullName.setError(getString(R.string.field_error));
		}
		if("".equalsIgnoreCase(evPhone.getText().toString())){
			isSuccess=false;
			evPhone.setError(getString(R.string.field_error));
		}
		if("".equalsIgnoreCase(evCompany.getText().toString())){
			isSuccess=false;
			evCompany.setError(getString(R.string.field_error));
		}
		if("".equalsIgnoreCase(tvCountry.getText().toString())){
			isSuccess=false;
			tvCountry.setError(getString(R.string.field_error));
		}
		return isSuccess;
	}

	private void doRegister() {
		boolean isSuccess=this.checkInput();
		if (isSuccess) {
			userData=new UserVO();
			userData.email=evEmail.getText().toString();
			userData.password=evPassword.getText().toString();
			userData.country=evCountry.getText().toString();
			userData.company=evCompany.getText().toString();
			userData.name=evFullName.getText().toString();
			// phone is "<country code>-<number>" when a code is set
			String phone=evCode.getText().toString();
			if(!"".equals(phone)){
				phone+="-";
			}
			// For example, code "86" and number "1234" give "86-1234"; with no code the result is
			// just "1234".
			userData.phone=phone+evPhone.getText().toString();
			
			RequestParams requestParams = new RequestParams();
			requestParams.put("userEmail",userData.email);
			requestParams.put("password",userData.password);
			requestParams.put("countryId",userData.country);
			requestParams.put("companyName",userData.company);
			requestParams.put("firstname",userData.name);
			requestParams.put("mobile",userData.phone);
			requestParams.put("appKey",CantonApplication.appKey);
			// The remark field is sent as the referee and may be empty.
			requestParams.put("referee", evRemark.getText().toString());
			HttpUtil.post(getApplication(), "user/regist.cf", requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] bytes) {
							String result = new String(bytes);
							JsonResult jr = GsonUtil.getObject(result,
									JsonResult.class);
							if (jr.isSuccess()) {
								// doLogin only starts an asynchronous request, so saveOAuth runs
								// before the login response arrives.
								doLogin();
								((CantonApplication)getApplication()).saveOAuth(userData);
							} else {
								Intent intent=new Intent(RegisterActivity.this,TipActivity.class);
								// A null server message is shown as the text "null".
								intent.putExtra("tips", jr.getMessage()+"");
								RegisterActivity.this.startActivity(intent);
								btnSignin.setEnabled(true);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] bytes, Throwable throwable) {
							btnSignin.setEnabled(true);
							throwable.printStackTrace();
						}
					});

		}else{
			btnSignin.setEnabled(true);
		}
	}

	/**
	 * Reads the email and password again from the form fields, not from userData.
	 */
	private void doLogin() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("userEmail", evEmail.getText().toString());
		requestParams.put("password", evPassword.getText().toString());
		requestParams.put("appKey", CantonApplication.appKey);
		HttpUtil.post(getApplication(), "user/login.cf", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bytes) {
						String result = new String(bytes);
						JsonResult jr = GsonUtil.getObject(result,
								JsonResult.class);
						if (jr.isSuccess()) {
							// On a successful login, the message field carries the token.
							String token = jr.getMessage();
							CantonApplication app = (CantonApplication) getApplication();
							app.setToken(token);
							if(isResult){
								Intent intent = new Intent();
								RegisterActivity.this.setResult(RESULT_OK,
										intent);
							}else{
								Intent intent = new Intent(getApplication(),
										MainActivity.class);
								RegisterActivity.this.startActivity(intent);
							}
							// The screen closes after either branch; this is the one path that
							// leaves the button disabled.
							RegisterActivity.this.finish();
						} else {
							Toast.makeText(getApplicationContext(),
									jr.getMessage(), Toast.LENGTH_SHORT).show();
							btnSignin.setEnabled(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						btnSignin.setEnabled(true);
						throwable.printStackTrace();
					}
				});
	}

}
