/*
 * Runs a four-tab bottom bar. Three tabs swap fragments inside show_layout, and the third tab
 * (ll_tab_2) opens LeadExpressActivity instead. Fragments are created on first use and reused.
 * showFragment hides every known fragment and shows the chosen one. initView reattaches fragments
 * the FragmentManager restored after recreation, so they are not added twice. Back sends the user
 * to the home screen rather than finishing.
 */
package com.bradelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.fragment.MainHomeFragment;
import com.bradelor.fragment.MainMeFragment;
import com.bradelor.fragment.MainPavilionFragment;
import com.bradelor.fragment.MainSourceFragment;

public class MainActivity extends FragmentActivity implements OnClickListener {

	private MainHomeFragment fgHome;
	private MainPavilionFragment fgPavilion;
	private MainSourceFragment fgSource;
	private MainMeFragment fgMe;

	/**
	 * These arrays run in parallel by tab position 0 to 3.
	 */
	private ImageView[] img_menu = new ImageView[4];
	private TextView[] tvMenu = new TextView[4];
	private int[] img_menu_id = { R.id.iv_tab_0, R.id.iv_tab_1, R.id.iv_tab_2, R.id.iv_tab_3 };
	private int[] tv_tab_id = { R.id.tv_tab_0, R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3 };
	private int[] img_nor = { R.drawable.icon_tab_home_nor, R.drawable.icon_tab_pavilion_nor, R.drawable.icon_tab_buyingrequest_nor, R.drawable.icon_tab_me_nor };
	private int[] img_pre = { R.drawable.icon_tab_home_pre, R.drawable.icon_tab_pavilion_pre, R.drawable.icon_tab_buyingrequest_pre, R.drawable.icon_tab_me_pre };

	private int[] ll_tab_id = { R.id.ll_tab_0, R.id.ll_tab_1, R.id.ll_tab_2, R.id.ll_tab_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_tab_0:
			// The first tap creates, adds and shows the fragment; later taps only show it if
			// hidden, so tapping the current tab leaves fragments as they are.
			if (fgHome == null) {
				fgHome = new MainHomeFragment();
				addFragment(fgHome);
				showFragment(fgHome);
			} else if (fgHome.isHidden()) {
				showFragment(fgHome);
			}
			break;
		case R.id.ll_tab_1:
			if (fgPavilion == null) {
				fgPavilion = new MainPavilionFragment();
				// A fragment that has just been created reports isHidden false, so this branch
				// always adds and shows it.
				if (!fgPavilion.isHidden()) {
					addFragment(fgPavilion);
					showFragment(fgPavilion);
				}
			} else if (fgPavilion.isHidden()) {
				showFragment(fgPavilion);
			}
			break;
		case R.id.ll_tab_3:
			if (fgMe == null) {
				fgMe = new MainMeFragment();
				if (!fgMe.isHidden()) {
					addFragment(fgMe);
					showFragment(fgMe);
				}
			} else if (fgMe.isHidden()) {
				showFragment(fgMe);
			}
			break;
		case R.id.ll_tab_2:
			Intent intent=new Intent(this,LeadExpressActivity.class);
			startActivity(intent);
			// Returns before the highlight loop, so the previously selected tab stays highlighted.
			return;
		default:
			break;
		}
		// Resets each tab to its normal icon and black54 text, then marks the tapped tab with its
		// pressed icon and redf030.
		for (int i = 0; i < img_menu.length; i++) {
			img_menu[i].setImageResource(img_nor[i]);
			tvMenu[i].setTextColor(getResources().getColor(R.color.black54));
			if (ll_tab_id[i] == view.getId()) {
				img_menu[i].setImageResource(img_pre[i]);
				tvMenu[i].setTextColor(getResources().getColor(R.color.redf030));
			}
		}
	}

	private void initView() {
		for (int i = 0; i < img_menu_id.length; i++) {
			img_menu[i] = (ImageView) findViewById(img_menu_id[i]);
			((LinearLayout) findViewById(ll_tab_id[i])).setOnClickListener(MainActivity.this);
			tvMenu[i] = (TextView) findViewById(tv_tab_id[i]);
		}
		// getFragments can return null when none have been added; after recreation it lists the
		// restored fragments.
		if (getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof MainHomeFragment) {
					fgHome = (MainHomeFragment) f;
				} else if (f instanceof MainPavilionFragment) {
					fgPavilion = (MainPavilionFragment) f;
				} else if (f instanceof MainSourceFragment) {
					fgSource = (MainSourceFragment) f;
				} else if (f instanceof MainMeFragment) {
					fgMe = (MainMeFragment) f;
				}
			}
		}
		// Home is shown at start, including after a restore, whichever tab was showing before.
		if (fgHome == null) {
			fgHome = new MainHomeFragment();
			addFragment(fgHome);
			showFragment(fgHome);
		} else {
			showFragment(fgHome);
		}
	}

	public void addFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.show_layout, fragment);
		// The commit runs later on the main thread; a showFragment transaction committed right
		// after is queued behind it, so the add still comes first.
		ft.commit();
	}

	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	/**
	 * Hides every non-null tab fragment and then shows the target, so only the target stays
	 * visible; commitAllowingStateLoss lets this run after state is saved, at the cost of losing
	 * this change on restore.
	 */
	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.cu_push_right_in, R.anim.cu_push_left_out);
		if (fgHome != null) {
			ft.hide(fgHome);
		}
		if (fgPavilion != null) {
			ft.hide(fgPavilion);
		}
		if (fgSource != null) {
			ft.hide(fgSource);
		}
		if (fgMe != null) {
			ft.hide(fgMe);
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}
	
	@Override
    public void onBackPressed() {
		// Starting the home screen as a new task sends the app to the background, so back never
		// destroys this activity.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
    }

}
