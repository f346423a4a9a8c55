/*
 * Shown after a procurement post succeeds, this page offers two ways on. One opens the procurement
 * list and the other starts a new post; either way this page closes, and the title bar's right
 * button also just closes it.
 */
package com.bradelor.views.procurement;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonTitleBar;

/**
 * 
 * 类描述:采购成功页面
 */
public class PostResultActivity extends BaseActivity{

	private CantonTitleBar titleBar;
	private Button btnManage;
	private Button btnNew;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_result;
	}

	@Override
	protected void initUI() {
		super.initUI();

		initView();
	}

	private void initView() {
		titleBar=(CantonTitleBar) findViewById(R.id.titleBar);
		// The title bar's right button, not its left one, closes this page.
		titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				finish();
				
			}
		});
		
		btnManage=(Button) findViewById(R.id.btn_manage);
		btnManage.setOnClickListener(this);
		btnNew=(Button) findViewById(R.id.btn_new);
		btnNew.setOnClickListener(this);

	}

	/**
	 * Each button starts its target page and then finishes this one, so the result page is removed
	 * from the back stack.
	 */
	@Override
	public void onSingleClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_manage:
			intent = new Intent(PostResultActivity.this,
					ProcurementActivity.class);
			transferActivity(intent);
			finish();
			break;
		case R.id.btn_new:
			intent = new Intent(PostResultActivity.this,
					PostActivity.class);
			transferActivity(intent);
			finish();
			break;

		default:
			break;
		}
		
	}
}
