/*
 * Edits one profile field chosen by the EDIT_TYPE extra, which indexes the parallel titles, hints
 * and params arrays. The Done button is enabled only while the text is non-empty, and it is
 * disabled on tap until a failed check or request re-enables it. On success, non-email edits
 * return the text under REUSLT with RESULT_OK, while email edits open a confirmation screen and
 * hand the new address over through MeProfileActivity.email.
 */
package com.bradelor.views.me;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.AppUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.SuccessActivity;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

/**
 * 编辑buyer资料中的单个字段
 */
public class MeProfileEditActivity extends BaseActivity {
  public static final String REUSLT = "result";
  public static final String PARAM_EDIT_TYPE = "EDIT_TYPE";
  public static final String PARAM_EDIT_VALUE = "VALUE";

  /**
   * These values index the arrays below and double as request codes in MeProfileActivity.
   */
  public static final int EDIT_COMPANY = 0;
  public static final int EDIT_NAME = 1;
  public static final int EDIT_SKYPE = 2;
  public static final int EDIT_WECHAT = 3;
  public static final int EDIT_WHATSAPP = 4;
  public static final int EDIT_EMAIL = 5;

  private CantonTitleBar titleBar;
  private EditText editText;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_single_edit;
  }

  @Override
  protected void initUI() {
    super.initUI();
    initParam();
    initView();
  }

  private int editIndex;
  private String value;

  private void initParam() {
    // Defaults to -1 when the extra is absent; callers pass 0 to 5. The prefill value may be null.
    editIndex = getIntent().getIntExtra(PARAM_EDIT_TYPE, -1);
    value = getIntent().getStringExtra(PARAM_EDIT_VALUE);
  }

  private void initView() {
    titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
    titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        finish();
      }
    });
    titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        // Disabling before the request stops repeated taps from sending duplicate saves.
        titleBar.getRightText().setEnabled(false);
        done();
      }
    });
    // Starts disabled; because the watcher is added before setText, a non-empty prefill triggers
    // checkSendState and enables it.
    titleBar.getRightText().setEnabled(false);
    titleBar.setTitle(titles[editIndex]);
    editText = (EditText) findViewById(R.id.editText);
    editText.addTextChangedListener(editChangedListener);
    editText.setHint(hints[editIndex]);
    editText.setText(value);
  }

  /**
   * Parallel arrays indexed by editIndex; for example, EDIT_WECHAT (3) gives the title "WeChat"
   * and the server parameter "wechat".
   */
  private String[] titles = new String[] { "Company Name", "Full Name", "Skype", "WeChat", "Whatsapp", "Change Email" };
  private String[] hints = new String[] { "Company Name", "Full Name", "Skype", "WeChat", "Whatsapp", "New Email" };
  private String[] params = new String[] { "companyName", "name", "skype", "wechat", "whatsapp", "email" };

  private void done() {
    // Only the email type is format-checked; checkSendState re-enables Done so the user can
    // correct the text and retry.
    if (editIndex == EDIT_EMAIL && !AppUtil.isEmail(editText.getText().toString())) {
      alert("Email format is incorrect");
      checkSendState();
    } else {
      showLoading();
      RequestParams requestParams = new RequestParams();
      requestParams.put(params[editIndex], editText.getText().toString());

      HttpUtil.post(getApplication(), "personProfile/save.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
        @Override
        public void success(JsonResult jsonResult) {
          closeLoading();
          doToast("Done");
          if (editIndex == EDIT_EMAIL) {
            Intent intent = new Intent(MeProfileEditActivity.this, SuccessActivity.class);
            intent.putExtra("successMsg", "A verification email has been sent to\n" + editText.getText().toString() + "\n" + "Please check your mail box to \nverify your new email address");
            intent.putExtra("rightValue", "Done");
            intent.putExtra("title", "Result");
            transferActivity(intent);
            // Set before finishing so that MeProfileActivity.onResume shows and caches the new
            // address when it returns to the front.
            MeProfileActivity.email = editText.getText().toString();
            finish();
          } else {
            // The returned text is what MeProfileActivity puts in the row, and for company and
            // name also in the saved user.
            Intent intent = new Intent();
            intent.putExtra(REUSLT, editText.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
          }
        }

        @Override
        public void failure(JsonResult jsonResult) {
          super.failure(jsonResult);
          closeLoading();
          checkSendState();
        }
      });
    }
  }

  private EditChangedListener editChangedListener = new EditChangedListener();

  private class EditChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      checkSendState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  }

  /**
   * Returns true when the text is non-empty, which is the condition for enabling Done.
   */
  private boolean checkEmpty() {
    return !StringUtil.isEmpty(editText.getText().toString());
  }

  private void checkSendState() {
    if (checkEmpty()) {
      titleBar.getRightText().setEnabled(true);
    } else {
      titleBar.getRightText().setEnabled(false);
    }
  }
}
