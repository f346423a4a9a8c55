/*
 * Confirmation screen that shows a title, a message and a right-side action text, all taken from
 * intent extras, and closes when that action is used. initParam must run before initView, which
 * applies the three strings to the title bar and the empty view.
 */
package com.bradelor.views.common;

import android.view.View;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonEmptyView;
import com.bradelor.widget.CantonTitleBar;

/**
 * 操作成功页
 */
public class SuccessActivity extends BaseActivity
{

    public static final String PARAM_TITLE = "title";
    
    public static final String PARAM_RIGHT = "rightValue";
    
    public static final String PARAM_SUCCESS_MSG = "successMsg";
    
    private CantonTitleBar titleBar;
    private CantonEmptyView emptyView;
    
    private String title;
    private String rightValue;
    private String successMsg;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_success;
    }

    @Override
    protected void initUI()
    {
        super.initUI();
        
        initParam();
        initView();
    }
    
    private void initParam()
    {
        rightValue = getIntent().getStringExtra(PARAM_RIGHT);
        title = getIntent().getStringExtra(PARAM_TITLE);
        successMsg = getIntent().getStringExtra(PARAM_SUCCESS_MSG);
    }
    
    private void initView()
    {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        // The right button and the right text are both wired to done().
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener()
        {
            
            @Override
            public void onSingleClick(View v)
            {
                done();
            }
        });
        titleBar.setTitle(title);
        titleBar.getRightText().setText(rightValue);
        // The right text is made visible whatever value was passed for it.
        titleBar.getRightText().setVisibility(View.VISIBLE);
        titleBar.getRightText().setOnClickListener(new OnSingleClickListener()
        {
            
            @Override
            public void onSingleClick(View v)
            {
                done();
            }
        });
        
        emptyView = (CantonEmptyView) findViewById(R.id.emptyView);
        emptyView.setEmptyText(successMsg);
    }
    
    /**
     * 完成操作，关闭页面
     */
    private void done()
    {
        // Closing only finishes this activity; the caller receives no result data.
        finish();
    }
    
}
