/*
 * Onboarding screen that pages through four guide fragments with a row of indicator dots. Page
 * changes move the disabled state to the dot of the current page. Any of the skip, sign-up or
 * sign-in buttons clears the first-run flag, opens its target screen and closes this one.
 */
package com.bradelor.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.fragment.GuideFirstFragment;
import com.bradelor.fragment.GuideFourthFragment;
import com.bradelor.fragment.GuideSecondFragment;
import com.bradelor.fragment.GuideThirdFragment;
import com.bradelor.views.user.RegisterActivity;
import com.bradelor.views.user.SigninActivity;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;

	/**
	 * One dot per page, where the disabled dot marks the current page.
	 */
	private ImageView[] mImageViews;
	private int iChild;
	private int iCurSel;

    @Override
	protected int getLayoutId() {
        return R.layout.activity_guide;
    }

	@Override
	protected void initUI() {
		super.initUI();

		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		GuidePagerAdapter mAdapter=new GuidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				setCurPoint(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_indicator);
		// The indicator layout must have at least getCount() children, and each must be an
		// ImageView.
		iChild = mAdapter.getCount();
		mImageViews = new ImageView[iChild];
		for (int i = 0; i < iChild; i++) {
			mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setTag(i);
		}
		iCurSel = 0;
		mImageViews[iCurSel].setEnabled(false);

		Button btnSkip = (Button) findViewById(R.id.btn_skip);
		btnSkip.setOnClickListener(this);

		Button btnSignin = (Button) findViewById(R.id.btn_signin);
		btnSignin.setOnClickListener(this);

		Button btnSignup = (Button) findViewById(R.id.btn_signup);
		btnSignup.setOnClickListener(this);
	}

	private void setCurPoint(int index) {
		// Indices out of range and the current index are ignored, so exactly one dot stays
		// disabled.
		if (index < 0 || index > iChild - 1 || iCurSel == index) {
			return;
		}
		mImageViews[iCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		iCurSel = index;
	}

	@Override
	public void onSingleClick(View view) {
		// Any click that passes the debounce clears the first-run flag before navigating.
		if(SystemEnv.isFirstRun()){
			SystemEnv.setFirstRun(false);
		}
		switch (view.getId()){
			case R.id.btn_skip:
				transferActivity(MainActivity.class);
				break;
			case R.id.btn_signup:
				transferActivity(RegisterActivity.class);
				break;
			case R.id.btn_signin:
				transferActivity(SigninActivity.class);
				break;
		}
		// The guide closes after every click that passes the debounce, even for an id with no case
		// here.
		finish();
	}


	class GuidePagerAdapter extends FragmentPagerAdapter {

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment mFragment;
			// Positions 3 and above all get the fourth fragment.
			if (pos == 0) {
				mFragment=new GuideFirstFragment();
			} else if (pos == 1) {
				mFragment=new GuideSecondFragment();
			} else if (pos==2){
				mFragment=new GuideThirdFragment();
			} else{
				mFragment=new GuideFourthFragment();
			}
			return mFragment;
		}

		@Override
		public int getCount() {
			// Must match the number of dots in the indicator layout, because initUI sizes the dot
			// array from this count.
			return 4;// 页卡数
		}
	}

}
