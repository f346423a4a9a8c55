/*
 * A two-image topic strip. init hides the whole view unless at least two details are present. It
 * then loads the first two images and makes each one jump to its own detail. Entries after the
 * second are ignored.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.util.AppUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.vo.HomepageTypeDTO;

import java.util.List;

public class CantonHomeTopic extends LinearLayout{
	private View view;
	private ImageView iv_topic_01;
	private ImageView iv_topic_02;
	
	public CantonHomeTopic(Context context) {
		this(context, null);
	}
	public CantonHomeTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.canton_home_topic, this);
		iv_topic_01 = (ImageView) view.findViewById(R.id.iv_topic_01);
		iv_topic_02 = (ImageView) view.findViewById(R.id.iv_topic_02);
	}

	public void init(HomepageTypeDTO homeTopic) {
		// A null list, an empty list and a single entry all take the hidden path.
		if (homeTopic==null||homeTopic.getHomepageDetails()==null||homeTopic.getHomepageDetails().size()<2) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			// The listeners read this list at click time, so they use whatever the first and
			// second entries are when tapped.
			final List<HomepageDetailDTO> homeTopics = homeTopic.getHomepageDetails();
			String url = homeTopics.get(0).getImgUrlIosBackend();
			ImageLoaderUtil.displayImage(url, iv_topic_01, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			iv_topic_01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both topic images pass module 3 to AppUtil.doJump.
					AppUtil.doJump(getContext(), 3, homeTopics.get(0));
				}
			});
			
			url = homeTopics.get(1).getImgUrlIosBackend();
			ImageLoaderUtil.displayImage(url, iv_topic_02, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			iv_topic_02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.doJump(getContext(), 3, homeTopics.get(1));
				}
			});
		}
	}
}
