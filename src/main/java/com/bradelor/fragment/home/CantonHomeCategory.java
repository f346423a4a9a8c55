/*
 * Fills the home page's category strip from a homepage section. init sets the shared section title
 * with the value 6, then inflates one image-and-name item per detail into a horizontal container.
 * Each item opens its detail through AppUtil.doJump with the same value.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.AppUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.vo.HomepageTypeDTO;

public class CantonHomeCategory extends LinearLayout {
	private CantonHomeTitle cantonHomeTitle;
	private LinearLayout ll_catageory;
	private View view;

	public CantonHomeCategory(Context context) {
		this(context,null);
	}

	public CantonHomeCategory(Context context, AttributeSet attrs) {
		super(context, attrs);	
		view = inflate(context, R.layout.canton_home_category,this);
		cantonHomeTitle = (CantonHomeTitle) view.findViewById(R.id.cantonHomeTitle);
		ll_catageory = (LinearLayout) view.findViewById(R.id.ll_catageory);

	}

	/**
	 * Hidden for a null section, null details or an empty list. Any non-empty list is shown in
	 * full, in list order.
	 */
	public void init(HomepageTypeDTO homeCategoryDTO) {
		if (homeCategoryDTO == null||homeCategoryDTO.getHomepageDetails()==null||homeCategoryDTO.getHomepageDetails().size()==0) {

			this.setVisibility(GONE);
			return;

		}else{
			this.setVisibility(VISIBLE);
		}
		cantonHomeTitle.init(homeCategoryDTO.getTitle(),homeCategoryDTO.getHomepageTitle(), 6);
		// Clears earlier items first so that calling init again replaces the strip instead of
		// appending a second copy.
		ll_catageory.removeAllViews();
		for(int i=0;i< homeCategoryDTO.getHomepageDetails().size();i++){
			ll_catageory.addView(initView(homeCategoryDTO.getHomepageDetails().get(i)));
		}
	}

	/**
	 * Each item is inflated without a parent and then added by the caller. The image falls back to
	 * the custom default drawable given in the loader options. The click listener keeps its own
	 * detail, so each item jumps to its own entry.
	 */
	private View initView(final HomepageDetailDTO homepageDetailDTO){
		View view = inflate(getContext(), R.layout.canton_home_category_item,null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_category_img);
		TextView textView = (TextView) view.findViewById(R.id.tv_category_name);
		textView.setText(homepageDetailDTO.getContentName());
		ImageLoaderUtil.displayImage(homepageDetailDTO.getImgUrlIosBackend(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.doJump(getContext(),6,homepageDetailDTO);
			}
		});
		return view;
	}

}
