/*
 * Collects a product name, quantity and unit for a buying request and passes them to
 * ExpressDetailActivity as an ExpressVO. PageHelper switches between the form and a sign-in
 * prompt, based on SystemEnv.isLogin. Sign-in and registration are launched for a result, and a
 * RESULT_OK from either re-runs that check. The unit is picked in SelectActivity rather than
 * typed.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.app.SystemEnv;
import com.bradelor.util.PageHelper;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.views.user.RegisterActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.vo.ExpressVO;

public class LeadExpressActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult.
	 */
	private final int REQUEST_CODE = 9999;
	private final int REQUEST_SIGNIN = 9998;
	private final int REQUEST_JOINFREE = 9997;

	private EditText evProductName;
	private EditText evQuatity;
	private EditText evPieces;
	
	private PageHelper pageHelper;
	/**
	 * Filled in by toNext and sent to the next screen under "buywhat".
	 */
	private ExpressVO expressVO = new ExpressVO();

	/**
	 * The two page roots PageHelper switches between: the form and the not-logged-in panel.
	 */
	int[] resId = new int[] { R.id.ll_content,
			R.id.notLogined };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		initView();

		// Must run after initView, which creates pageHelper.
		showView();

	}

	private void initView() {
		initTitle();

		
		evPieces = (EditText) findViewById(R.id.ev_pieces);
		// Tapping the unit field opens the picker.
		evPieces.setOnClickListener(this);
		evProductName = (EditText) findViewById(R.id.ev_product_name);
		evQuatity = (EditText) findViewById(R.id.ev_quatity);
		initPageView();
	}

	private void initPageView() {
		pageHelper = new PageHelper(getWindow().getDecorView().findViewById(
				android.R.id.content), resId);
		TextView tvJoinFree = (TextView) findViewById(R.id.tv_joinfree);
		tvJoinFree.setOnClickListener(this);
		Button tvSignin = (Button) findViewById(R.id.btn_signin);
		tvSignin.setOnClickListener(this);

	}

	private void showView() {
		boolean isLogin = SystemEnv.isLogin();
		if (isLogin) {
			pageHelper.showOnlyPage(R.id.ll_content);
		} else {
			pageHelper.showOnlyPage(R.id.notLogined);
		}
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.llLeft);
		llLeft.setOnClickListener(this);
		
		LinearLayout llRight = (LinearLayout) findViewById(R.id.llRight);
		llRight.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		
		case R.id.ev_pieces:
			Intent intent = new Intent(this, SelectActivity.class);
			intent.putExtra("current", evPieces.getText().toString());
			// The picker opens in single-choice mode, seeded with the current unit text.
			intent.putExtra(SelectActivity.PARAM_IS_SINGLE, true);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btn_signin:
			Intent intent2 = new Intent(this, SigninActivity.class);
			intent2.putExtra("result", true);
			startActivityForResult(intent2, REQUEST_SIGNIN);
			break;
		case R.id.tv_joinfree:
			Intent intent3 = new Intent(this, RegisterActivity.class);
			intent3.putExtra("result", true);
			// Registration shares REQUEST_SIGNIN with sign-in, so a successful return from either
			// re-runs showView.
			startActivityForResult(intent3, REQUEST_SIGNIN);
			break;
		case R.id.llLeft:
			finish();
			break;
		case R.id.llRight:
			// The right title slot is the submit action: it moves on only when validation passes.
			if (checkInput()) {
				toNext();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks every field rather than stopping at the first error, so each bad field shows its
	 * error. The name must be non-empty. The quantity must parse as an int: "12" passes, while
	 * "12.5", "abc" or a value past the int range fails. The unit is not checked.
	 */
	private boolean checkInput() {
		String productName = evProductName.getText().toString();
		String quatity = evQuatity.getText().toString();
		boolean isSuccess = true;
		if ("".equalsIgnoreCase(productName)) {
			evProductName.setError(getString(R.string.field_error));
			isSuccess = false;
		}
		if ("".equalsIgnoreCase(quatity)) {
			evQuatity.setError("");
			evQuatity.setError(getString(R.string.field_error));
			isSuccess = false;
		} else {
			try {
				Integer.valueOf(quatity);
			} catch (NumberFormatException e) {
				evQuatity.setError(getString(R.string.field_error));
				isSuccess = false;
			}
		}
		
		return isSuccess;
	}

	private void toNext() {
		expressVO.productName = evProductName.getText().toString();
		// The unit is not validated, so it can be empty here.
		expressVO.unit = evPieces.getText().toString();
		// Integer.valueOf throws NumberFormatException for text that is not a decimal int.
		// checkInput rules out such text before this is called.
		expressVO.quatity = Integer.valueOf(evQuatity.getText().toString());
		Intent intent = new Intent(this, ExpressDetailActivity.class);
		intent.putExtra("buywhat", expressVO);
		startActivity(intent);
		// Finishing removes the form from the back stack once the request moves on.
		finish();
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving the field and the page as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				Bundle extra = data.getExtras();
				String category = extra.getString("result");

				evPieces.setText("" + category);
			}

			else if (requestCode == REQUEST_SIGNIN) {
				showView();

			}
		}
	}

}
