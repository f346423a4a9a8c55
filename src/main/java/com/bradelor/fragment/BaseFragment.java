/*
 * Base fragment that gives subclasses page tracking, activity navigation, dialogs, a loading
 * spinner, throttled clicks and a lazily built database helper. initView should run first, since
 * it creates the batch number and enter time that navigation and page records use. Activities
 * started through the transfer methods carry this fragment's batch number under the pageReferNo
 * extra, which the next page reads back through getPageReferNo, chaining pages together.
 * initPageRecord hands the collected timing data to the application object.
 */
package com.bradelor.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.db.DBManager;
import com.bradelor.util.DateUtil;
import com.bradelor.util.DialogUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.util.ToastUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.widget.CantonDialog;

import java.util.UUID;

/*******************************************************************************
 * 类说明：BaseFragment的基本类
 *******************************************************************************/
public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Intent extra key under which the previous page's batch number travels; the transfer methods
     * write the same key as a literal.
     */
    public static final String PARAM_REFER = "pageReferNo";
    /**弹出框**/
    private Dialog dialog;

    /**页面进入时间及uuid**/
    protected String pageBatchNo;
    /**
     * Batch number of the page that opened this one; when unset, getPageReferNo falls back to the
     * host activity's intent.
     */
    protected String pageReferNo;
    protected long pageEnterTime;

    public void setPageEnterTime(long pageEnterTime) {
        this.pageEnterTime = pageEnterTime;
    }

    public void alert(String context){
        DialogUtil.alert(getActivity(), context);
    }

    public void alert(String context, String leftText, String rightText
            , CantonDialog.Callback leftCallback, CantonDialog.Callback rightCallback){
        DialogUtil.alert(getActivity(), context, leftText, rightText, leftCallback, rightCallback);
    }

    @CallSuper
    protected void initView() {
        //初始化日志
        this.pageBatchNo = UUID.randomUUID().toString().replaceAll("-", "");
        this.pageEnterTime = DateUtil.currentDateTimestamp();
    }

    protected void jumpLogin(){
        // 跳转到登录页面
        Intent intent = new Intent(getActivity(), SigninActivity.class);
        intent.putExtra("result", true);
        transferActivity(intent);
    }

    /**跳转页面  // Intent
     * @param intent
     */
    public void transferActivity(Intent intent) {
        try {
            // Tags the new activity with this page's batch number, which is null if initView has
            // not run; any launch exception ends in a toast instead of propagating.
            intent.putExtra("pageReferNo", getPageBatchNo());
            startActivity(intent);
        } catch (Exception e) {
            doToast("execution not support");
        }
    }

    /**
     * 页面记录
     */
    public void initPageRecord(long pageOutTime){
        // getName supplies the runtime class name, so each subclass is recorded under its own
        // name.
        CantonApplication.getInstance().initPageRecord(getName(), pageEnterTime
                , pageOutTime, pageBatchNo, getPageReferNo());
    }

    public String getPageBatchNo() {
        return pageBatchNo;
    }

    /**上一级*/
    public String getPageReferNo() {
        // A value set through setPageReferNo wins; otherwise the extra is read from a BaseActivity
        // host's intent, and for any other host the field, possibly null, is returned.
        if(StringUtil.isEmpty(pageReferNo) && getActivity() instanceof BaseActivity){
            return getActivity().getIntent().getStringExtra(PARAM_REFER);
        } else {
            return this.pageReferNo;
        }
    }

    public void setPageReferNo(String pageReferNo) {
        this.pageReferNo = pageReferNo;
    }

    /**
     * 页面的名字
     * @return
     */
    public String getName(){
        return this.getClass().getName();
    }

    /**跳转页面  // Class
     * @param clazz
     */
    public void transferActivity(Class<?> clazz) {
        transferActivity(new Intent(getActivity(), clazz));
    }

    /**跳转页面 带返回 // Class
     * @param clazz
     * @param requestCode
     */
    public void transferActivityForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        transferActivityForResult(intent, requestCode);
    }

    /**跳转页面 带返回 // Intent
     * @param intent
     * @param requestCode
     */
    public void transferActivityForResult(Intent intent, int requestCode) {
        try {
            intent.putExtra("pageReferNo", pageBatchNo);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            doToast("execution not support");
        }
    }

    /**    吐丝
     * @param content
     */
    public void doToast(String content) {
        ToastUtil.showToast(getActivity(), content);
    }

    /**
     * 进度框
     */
    public void showLoading() {
        // Dismisses any loading dialog still showing so that only one is tracked in the dialog
        // field at a time.
        closeLoading();
        String msg = "loading...";
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.canton_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_loading_view);// 加载layout
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);
        ImageView loadImg = (ImageView)v.findViewById(R.id.loadImg);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
        // 使用ImageView显示动画
        loadImg.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(getActivity(), R.style.canton_loading);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);// 点击外部不可取消
        // Only the layout found by id becomes the dialog content, sized to fill the dialog.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full width but is only as tall as its content, centred on screen.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_anim);

        loadingDialog.show();
        dialog = loadingDialog;
    }

    /**
     * 关闭进度框
     */
    public void closeLoading(){
        // Any exception from isShowing or dismiss is swallowed, so callers need no guard.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            onSingleClick(v);
        }
    }

    /**
     * Does nothing by default; subclasses override it to handle clicks that pass the 500 ms
     * throttle.
     */
    protected void onSingleClick(View v){}

    /**
     * 防止快速点击
     */
    private int delay = 500;
    /**
     * 上一次点击的时间
     */
    private long preTime;
    private boolean isDoubleClick() {
        boolean isDouble;
        long lastTime = System.currentTimeMillis();
        // Same check as OnSingleClickListener: preTime starts at 0 so the first click passes, and
        // a click at 1300 ms after one at 1000 ms is dropped.
        isDouble = (lastTime - preTime) < delay;
        preTime = lastTime;
        return isDouble;
    }

    /**
     *  数据库
     */
    private DBManager dbManager;
    protected DBManager getDbManager() {
        // Built once with the host activity and reused afterwards; before the fragment is
        // attached, getActivity returns null and that is what the helper receives.
        if(dbManager != null){
            return dbManager;
        } else {
            dbManager= new DBManager(getActivity());
            return dbManager;
        }
    }
}
