/*
 * Sign-in screen. It validates email and password locally, posts them with the application key to
 * the login endpoint, and on success stores the returned token and account data in the application
 * object. When started with the "result" flag it reports RESULT_OK to its caller; otherwise it
 * opens the main screen. When the server rejects the login, its message is shown on a tip screen.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.result.LoginJsonResult;
import com.bradelor.util.AppUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SigninActivity extends Activity implements View.OnClickListener {
	private final String TAG = "MainActivity";
	private EditText evEmail;
	private EditText evPassword;
	private Button btnSignin;
	/**
	 * True when the caller expects a result instead of a jump to the main screen. It affects both
	 * cancel and a successful login.
	 */
	private boolean isResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		isResult = intent.getBooleanExtra("result", false);
		
		setContentView(R.layout.activity_signin);
		initView();
	}
	
	private void initView() {
		TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		
		TextView tvJoinfree = (TextView) findViewById(R.id.tv_joinfree);
		tvJoinfree.setOnClickListener(this);
		
		btnSignin = (Button) findViewById(R.id.btn_signin);
		btnSignin.setOnClickListener(this);
		
		evEmail = (EditText) findViewById(R.id.ev_email);
		evPassword = (EditText) findViewById(R.id.ev_password);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_cancel){
			if(!isResult){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			finish();
		}else if(v.getId() == R.id.tv_joinfree){
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
		}else if(v.getId() == R.id.btn_signin){
			// Disabled before the request so a second tap cannot send a duplicate login. Every
			// path that keeps the screen open enables it again.
			btnSignin.setEnabled(false);
			doLogin();
		}
	}
	
	private boolean checkInput(){
		// Both fields are checked before returning, so each can show its error at the same time.
		// An empty email gets the missing-field error, and a non-empty malformed email gets the
		// format error.
		boolean isSuccess = true;
		
		if("".equalsIgnoreCase(evEmail.getText().toString())){
			isSuccess = false;
			evEmail.setError(getString(R.string.field_error));
		}else if(!AppUtil.isEmail(evEmail.getText().toString())){
			isSuccess = false;
			evEmail.setError(getString(R.string.field_format_error));
		}
		
		if("".equalsIgnoreCase(evPassword.getText().toString())){
			isSuccess = false;
			evPassword.setError(getString(R.string.field_error));
		}
		
		return isSuccess;
	}
	
	private void doLogin() {
		if(checkInput()){
			RequestParams requestParams = new RequestParams();
			requestParams.put("userEmail", evEmail.getText().toString());
			requestParams.put("password", evPassword.getText().toString());
			requestParams.put("appKey", CantonApplication.appKey);
			
			HttpUtil.post(getApplication(), "user/login.cf", requestParams, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String result = new String(bytes);
					LoginJsonResult jr = GsonUtil.getObject(result, LoginJsonResult.class);
					if(jr.isSuccess()){
						// On success the message field carries the token; on failure it carries
						// the text shown to the user.
						String token = jr.getMessage();
						CantonApplication app = (CantonApplication) getApplication();
						app.setToken(token);
						app.saveOAuth(jr.getData());
						if(isResult){
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
						}else{
							Intent intent = new Intent(getApplication(), MainActivity.class);
							startActivity(intent);
						}
						// Because the screen finishes after success, the disabled button is never
						// enabled again here.
						finish();
					}else{
						Intent intent = new Intent(SigninActivity.this, TipActivity.class);
						intent.putExtra("tips", jr.getMessage()+"");
						startActivity(intent);
						btnSignin.setEnabled(true);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable throwable) {
					// Network or HTTP failures only enable the button again and print the error;
					// nothing is shown to the user.
					btnSignin.setEnabled(true);
					throwable.printStackTrace();
				}
			});
		}else{
			btnSignin.setEnabled(true);
		}
	}
}
