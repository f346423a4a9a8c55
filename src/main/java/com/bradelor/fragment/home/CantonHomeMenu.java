/*
 * Provides the four shortcut buttons on the home page and a new-message badge. Each of the four
 * buttons shares one click handler that switches on the view id. The handler records the click
 * through the application-wide instance, then starts the matching activity through
 * AppUtil.transferActivity. resetMessageStatus is called separately to show or hide the badge
 * frame.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.util.AppUtil;
import com.bradelor.views.me.NotificationActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.views.search.CategoryActivity;

public class CantonHomeMenu extends LinearLayout implements View.OnClickListener{
	private TextView menuCategories;
	private TextView menuPavilion;
	private TextView menuPost;
	private TextView menuMessage;
	private FrameLayout flMsg;
	private View view;

	public CantonHomeMenu(Context context) {
		this(context,null);
	}

	public CantonHomeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);	
		view = inflate(context, R.layout.canton_home_menu,this);
		menuCategories = (TextView) view.findViewById(R.id.menu_categories);
		menuPavilion = (TextView) view.findViewById(R.id.menu_pavilion);
		menuPost = (TextView) view.findViewById(R.id.menu_post);
		menuMessage = (TextView) view.findViewById(R.id.menu_message);
		flMsg = (FrameLayout) view.findViewById(R.id.fl_msg);
		menuCategories.setOnClickListener(this);
		menuPavilion.setOnClickListener(this);
		menuPost.setOnClickListener(this);
		menuMessage.setOnClickListener(this);
	}

	/**
	 * The four cases follow one pattern. Each builds an explicit intent for its screen and logs a
	 * click record with first argument "1", a second argument from "10" to "13" in button order,
	 * and an empty third argument. It then starts the screen. Ids other than the four buttons fall
	 * to the default case and do nothing.
	 */
	@Override
	public  void onClick(View v) {
		switch (v.getId()) {
			case R.id.menu_categories:
				Intent intentMenuCategories = new Intent(getContext(),CategoryActivity.class);
				// The click is recorded before the activity is started, so it is logged even if
				// the transfer does not open a screen.
				CantonApplication.getInstance().initClickRecord("1", "10", "");
				AppUtil.transferActivity(getContext(),intentMenuCategories);
				break;
			case R.id.menu_pavilion:
				Intent intentMenuPavilion = new Intent(getContext(),PavilionActivity.class);
				CantonApplication.getInstance().initClickRecord("1", "11", "");
				AppUtil.transferActivity(getContext(),intentMenuPavilion);
				break;
			case R.id.menu_post:
				Intent intentMenuPost = new Intent(getContext(),PostActivity.class);
				CantonApplication.getInstance().initClickRecord("1", "12", "");
				AppUtil.transferActivity(getContext(),intentMenuPost);
				break;
			case R.id.menu_message:
				Intent intentMenuMessage = new Intent(getContext(),NotificationActivity.class);
				CantonApplication.getInstance().initClickRecord("1", "13", "");
				AppUtil.transferActivity(getContext(),intentMenuMessage);
				break;

			default:
				break;
		}

	}
	/**
	 * Only a strictly positive count shows the badge. For example, 3 shows it, while 0 or any
	 * negative count hides it with GONE, so it takes no layout space.
	 */
	public void resetMessageStatus(int newMessageCount){
		if (newMessageCount>0) {
			flMsg.setVisibility(View.VISIBLE);
		}else{
			flMsg.setVisibility(View.GONE);
		}
	}

}
