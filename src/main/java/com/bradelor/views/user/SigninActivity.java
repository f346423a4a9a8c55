/*
 * Signs a user in with e-mail and password, or hands off to RegisterActivity either from the title
 * bar or after scanning a code with the camera. Text watchers keep the sign-in button enabled only
 * while both fields have text. doLogin posts to user/login.cf. On success it stores the token and
 * user, fetches pending chat prompts as notifications, starts ChatService, then returns RESULT_OK
 * or opens MainActivity, depending on the "result" extra. The scan path first asks for camera
 * permission through AndPermission, and its callbacks are matched by request code 100.
 */
package com.bradelor.views.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.bradelor.notification.ShowNotificationReceiver;
import com.bradelor.parse.result.ChatPromptJsonResult;
import com.bradelor.parse.result.UserLoginJsonResult;
import com.bradelor.service.ChatService;
import com.bradelor.util.NotificationUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.MainActivity;
import com.bradelor.views.password.PasswordResetFirstActivity;
import com.bradelor.vo.ChatItemDTO;
import com.bradelor.vo.local.UserVO;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.zxing.CantonCaptureActivity;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.List;

public class SigninActivity extends BaseActivity {
    /**
     * Extra key for two values: the return-to-caller flag, and the scanned value that the capture
     * screen returns.
     */
    public static final String PARAM_RESULT = "result";
    private CantonTitleBar titleBar;
    private ImageView ivShow;
    private ImageView iv_scan;
    private EditText etEmail, etPassword;
    private Button btnSignin;
    private TextView tvForget;
    private EditChangedListener editChangedListener = new EditChangedListener();

    /**
     * Forwarded to RegisterActivity so that a registration started here also returns to the
     * original caller.
     */
    private boolean isResult;
    /**
     * Request code for the capture screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 9999;
    private boolean isShow = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signin;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initParam();
        initView();
    }

    private void initParam() {
        isResult = this.getIntent().getBooleanExtra(PARAM_RESULT, false);
    }

    private void initView() {
        titleBar = (CantonTitleBar) this.findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SigninActivity.this,
                        MainActivity.class);
                transferActivity(intent);
                SigninActivity.this.finish();
            }
        });
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SigninActivity.this,
                        RegisterActivity.class);
                // Passes isResult on so that RegisterActivity finishes with RESULT_OK for the same
                // caller.
                intent.putExtra(PARAM_RESULT, isResult);
                transferActivity(intent);
                SigninActivity.this.finish();
            }
        });
        etEmail = (EditText) this.findViewById(R.id.et_email);
        etPassword = (EditText) this.findViewById(R.id.et_password);
        etEmail.addTextChangedListener(editChangedListener);
        etPassword.addTextChangedListener(editChangedListener);
        btnSignin = (Button) this.findViewById(R.id.btn_signin);
        btnSignin.setOnClickListener(this);

        tvForget = (TextView) this.findViewById(R.id.tv_forget);
        tvForget.setOnClickListener(this);
        ivShow = (ImageView) this.findViewById(R.id.iv_show);
        ivShow.setOnClickListener(this);
        iv_scan = (ImageView) this.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);

    }

    /**
     * True when both fields are non-empty; whitespace counts as text.
     */
    private boolean checkEmpty() {
        if ("".equalsIgnoreCase(etEmail.getText().toString())
                || "".equalsIgnoreCase(etPassword.getText().toString())) {
            return false;
        }
        return true;
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signin:
                doLogin();
                break;
            // Swaps the icon and input type, then flips isShow so taps alternate between the two
            // states.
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
            case R.id.tv_forget:
                transferActivity(PasswordResetFirstActivity.class);
                break;
            // Starts the scanner at once if the camera is already granted. Otherwise it requests
            // the permission with code 100 and leaves getYes or getNo to continue.
            case R.id.iv_scan:

                if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
                    AndPermission.with(this).requestCode(100).permission(Manifest.permission.CAMERA).callback(this).send();
                } else {
                    startScan();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The capture screen gets type 2 and replies through onActivityResult under REQUEST_CODE.
     */
    private void startScan() {
        Intent intent = new Intent(this, CantonCaptureActivity.class);
        intent.putExtra("type", 2);
        this.transferActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * AndPermission calls this when request 100 is granted.
     */
    @PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
        startScan();
    }

    /**
     * Shows the library's settings dialog only when the user chose never to be asked again. A
     * plain denial does nothing, so the next scan tap asks again.
     */
    @PermissionNo(100)
    private void getNo(List<String> deniedPermissions) {

        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 1)
                    .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // The scanned code comes back under the "result" key and is passed on as the
            // bradelorId. RegisterActivity queries the server only if it is numeric.
            String bradelorId = data.getStringExtra(PARAM_RESULT);
            Log.i(this.getClass().getSimpleName(), "条形码：" + bradelorId);
            Intent intent = new Intent(SigninActivity.this,
                    RegisterActivity.class);
            intent.putExtra(PARAM_RESULT, isResult);
            intent.putExtra(RegisterActivity.PRAM_BRADELOR_ID, bradelorId);
            transferActivity(intent);
            SigninActivity.this.finish();
        }
    }

    private void initChatService() {
        Intent intent = new Intent(getApplicationContext(), ChatService.class);
        this.startService(intent);

    }

    /**
     * The button stays disabled while the request runs; failure re-enables it only if both fields
     * still have text.
     */
    private void doLogin() {
        btnSignin.setEnabled(false);
        RequestParams requestParams = new RequestParams();
        requestParams.put("userEmail", etEmail.getText().toString());
        requestParams.put("password", etPassword.getText().toString());
        HttpUtil.post(this.getApplication(), "user/login.cf", requestParams,
                new CantonAsyncHttpResponseHandler<UserLoginJsonResult>(this,
                        UserLoginJsonResult.class) {
                    @Override
                    public void success(UserLoginJsonResult jsonResult) {
                        // The session token is carried in the message field and the user in data.
                        String token = jsonResult.getMessage();
                        UserVO userVO = jsonResult.getData();
                        // 保存本地及内存
                        SystemEnv.setToken(token);
                        SystemEnv.saveUser(userVO);
                        // Called after the user is saved, because loadChatPrompts returns early
                        // unless SystemEnv.isLogin reports a signed-in user.
                        loadChatPrompts();
                        initChatService();
                        // finish runs in both branches, after setResult or after MainActivity is
                        // started.
                        if (isResult) {
                            Intent intent = new Intent();
                            SigninActivity.this.setResult(RESULT_OK, intent);
                        } else {
                            Intent intent = new Intent(getApplication(),
                                    MainActivity.class);
                            transferActivity(intent);
                        }
                        SigninActivity.this.finish();
                    }

                    @Override
                    public void failure(UserLoginJsonResult jsonResult) {
                        super.failure(jsonResult);
                        if (checkEmpty()) {
                            btnSignin.setEnabled(true);
                        } else {
                            btnSignin.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * Posts an empty request to chat/chatPrompts.cf and raises one notification per returned
     * prompt. A null or empty list, or a failed request, produces none.
     */
    private void loadChatPrompts() {
        boolean isLogin = SystemEnv.isLogin();
        if (!isLogin) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        HttpUtil.post(this.getApplication(), "chat/chatPrompts.cf", requestParams,
                new CantonAsyncHttpResponseHandler<ChatPromptJsonResult>(this, ChatPromptJsonResult.class) {
                    @Override
                    public void success(ChatPromptJsonResult chatPromptJsonResult) {
                        if (chatPromptJsonResult == null || chatPromptJsonResult.getData() == null
                                || chatPromptJsonResult.getData().size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < chatPromptJsonResult.getData().size(); i++) {
                            // Each notification targets ShowNotificationReceiver with the seller
                            // id and type 6, and every one uses the same id, 999999.
                            ChatItemDTO chatItemDTO = (ChatItemDTO) chatPromptJsonResult.getData().get(i);
                            // 通知
                            Intent intent = new Intent(SigninActivity.this, ShowNotificationReceiver.class);
                            intent.putExtra("sellerUserId", chatItemDTO.getSellerUserId());
                            // message参数
                            intent.putExtra("type", 6);
                            NotificationUtil.pushShowNotificationReceiver(SigninActivity.this, intent, 999999,
                                    "You have a chat message.", chatItemDTO.getContent());

                        }
                    }

                    @Override
                    public void failure(ChatPromptJsonResult chatPromptJsonResult) {

                    }
                });
    }

    /**
     * Watches both fields so that the sign-in button follows checkEmpty on every edit.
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
                btnSignin.setEnabled(false);
            } else {
                btnSignin.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
