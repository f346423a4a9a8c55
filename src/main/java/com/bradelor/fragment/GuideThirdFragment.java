/*
 * Shows the third fixed guide page by inflating fragment_guide_third; it keeps no state.
 */
package com.bradelor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradelor.R;

/**
 *  引导页
 */
public class GuideThirdFragment extends Fragment {
	/**
	 * Must stay public and without arguments, since the framework calls it to recreate the
	 * fragment on restore.
	 */
	public GuideThirdFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_guide_third, container, false);
	}
}
