/*
 * Lets a user type feedback and post it to home/saveFeedback.cf, closing the screen once the
 * server reports success. The title bar's right button sends it. EditChangedListener keeps that
 * button enabled only while the text field is not empty, and doSend disables it while a request is
 * out.
 */
package com.bradelor.views.me;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

/**
 * 反馈问题
 */
public class FeedbackActivity extends BaseActivity {
    private CantonTitleBar titleBar;
    private EditText et_feedback;
    private EditChangedListener editChangedListener = new EditChangedListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();

        initView();
    }

    private void initView() {
        // 标题栏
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
                doSend();
            }
        });
        // Starts disabled because the field is empty when the screen opens.
        titleBar.getRightText().setEnabled(false);

        et_feedback = (EditText) findViewById(R.id.et_feedback);
        et_feedback.addTextChangedListener(editChangedListener);
    }

    private void doSend() {
        // Disabled before posting so repeated taps cannot send the same feedback twice; after a
        // failure it comes back only when the text changes again.
        titleBar.getRightText().setEnabled(false);

        RequestParams requestParams = new RequestParams();
        // The whole field text is sent as content, without trimming.
        requestParams.put("content", et_feedback.getText().toString());

        HttpUtil.post(this.getApplication(), "home/saveFeedback.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
            @Override
            public void success(JsonResult jsonResult) {
                finish();
            }

            @Override
            public void failure(JsonResult jsonResult) {
                // Failure handling is left to the base handler; the screen stays open with the
                // typed text still in the field.
                super.failure(jsonResult);
            }
        });
    }

    private class EditChangedListener implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field itself rather than s; both hold the same text, so the button tracks
            // whether anything has been typed.
            if (StringUtil.isEmpty(et_feedback.getText().toString())) {
                titleBar.getRightText().setEnabled(false);
            } else {
                titleBar.getRightText().setEnabled(true);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
