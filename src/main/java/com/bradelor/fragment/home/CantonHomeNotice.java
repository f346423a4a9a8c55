/*
 * Shows the home page's notice lines in a ViewFlipper. init hides the block when there are no
 * details. Otherwise it rebuilds the flipper with one clickable text line per detail, in list
 * order. Each line opens its detail through AppUtil.doJump with the value 2.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bradelor.R;
import com.bradelor.util.AppUtil;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.vo.HomepageTypeDTO;

import java.util.List;

public class CantonHomeNotice extends LinearLayout {
	private View view;
	private ViewFlipper vf_notice;

	public CantonHomeNotice(Context context) {
		this(context,null);
	}

	public CantonHomeNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.canton_home_notice,this);
		vf_notice = (ViewFlipper) view.findViewById(R.id.vf_notice);
	}

	public void init(HomepageTypeDTO homepageTypeDTO) {
		if (homepageTypeDTO == null||homepageTypeDTO.getHomepageDetails()==null||homepageTypeDTO.getHomepageDetails().size()==0) {
			this.setVisibility(GONE);
			return;
		}else{
			this.setVisibility(VISIBLE);
		}
		final List<HomepageDetailDTO> homeNotices = homepageTypeDTO.getHomepageDetails();
		// Removes earlier lines so that a repeated init does not leave older notices mixed in with
		// the new ones.
		vf_notice.removeAllViews();

		for(int i=0;i<homeNotices.size();i++){
			final HomepageDetailDTO homepageDetailDTO = homeNotices.get(i);
			// The inflated root is cast straight to TextView, so the notice item layout must have
			// a TextView as its root view.
			TextView t = (TextView) inflate(getContext(),R.layout.canton_home_notice_textview,null);
			t.setText(homepageDetailDTO.getContentName());
			t.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					AppUtil.doJump(getContext(),2,homepageDetailDTO);
				}
			});
			vf_notice.addView(t);
		}	
		
		
	}

}
