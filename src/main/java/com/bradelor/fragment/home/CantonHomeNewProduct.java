/*
 * Shows the home page's new-product block as four fixed slots, each with a container, an image and
 * a name. The constructor looks up all twelve views once. init sets the title with the value 7 and
 * binds the first four details to slots 1 to 4 in order. The shared initView fills one slot and
 * makes its container open that detail.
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

public class CantonHomeNewProduct extends LinearLayout {
	private View view;
	private CantonHomeTitle cantonHomeTitle;
	/**
	 * Slot views are held in parallel sets of four, so slot n uses ll_product_n, iv_product_img_n
	 * and tv_product_name_n together.
	 */
	private LinearLayout 
	ll_product_1,
	ll_product_2,
	ll_product_3,
	ll_product_4;
	private ImageView 
	iv_product_img_1,
	iv_product_img_2,
	iv_product_img_3,
	iv_product_img_4	
	;
	private TextView 
	tv_product_name_1,
	tv_product_name_2,
	tv_product_name_3,
	tv_product_name_4;
	
	public CantonHomeNewProduct(Context context) {
		this(context,null);
	}

	public CantonHomeNewProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.canton_home_new_product,this);
		cantonHomeTitle = (CantonHomeTitle) view.findViewById(R.id.cantonHomeTitle);
		
		ll_product_1 = (LinearLayout) view.findViewById(R.id.ll_product_1);
		ll_product_2 = (LinearLayout) view.findViewById(R.id.ll_product_2);
		ll_product_3 = (LinearLayout) view.findViewById(R.id.ll_product_3);
		ll_product_4 = (LinearLayout) view.findViewById(R.id.ll_product_4);	
		
		iv_product_img_1 = (ImageView) view.findViewById(R.id.iv_product_img_1);
		iv_product_img_2 = (ImageView) view.findViewById(R.id.iv_product_img_2);
		iv_product_img_3 = (ImageView) view.findViewById(R.id.iv_product_img_3);
		iv_product_img_4 = (ImageView) view.findViewById(R.id.iv_product_img_4);
		
		tv_product_name_1 = (TextView) view.findViewById(R.id.tv_product_name_1);
		tv_product_name_2 = (TextView) view.findViewById(R.id.tv_product_name_2);
		tv_product_name_3 = (TextView) view.findViewById(R.id.tv_product_name_3);
		tv_product_name_4 = (TextView) view.findViewById(R.id.tv_product_name_4);

	}

	/**
	 * Hidden when the section or its details are null or hold fewer than four details. Otherwise
	 * the slots read indices 0 to 3 directly, and entries past the fourth are not shown.
	 */
	public void init(final HomepageTypeDTO homepageNewProduct) {
		if (homepageNewProduct == null||homepageNewProduct.getHomepageDetails()==null||homepageNewProduct.getHomepageDetails().size()<4) {

			this.setVisibility(GONE);
			return;

		}else{
			this.setVisibility(VISIBLE);
		}
		// Runs only after the size check, so indices 0 to 3 below always exist.
		cantonHomeTitle.init(homepageNewProduct.getTitle(),homepageNewProduct.getHomepageTitle(), 7);

		initView(homepageNewProduct.getHomepageDetails().get(0),ll_product_1,iv_product_img_1,tv_product_name_1);
		initView(homepageNewProduct.getHomepageDetails().get(1),ll_product_2,iv_product_img_2,tv_product_name_2);
		initView(homepageNewProduct.getHomepageDetails().get(2),ll_product_3,iv_product_img_3,tv_product_name_3);
		initView(homepageNewProduct.getHomepageDetails().get(3),ll_product_4,iv_product_img_4,tv_product_name_4);
	}
	
	/**
	 * The click listener goes on the slot container, not only the image, so the whole slot is
	 * tappable. Each init call sets a new listener that replaces the slot's previous one, so a
	 * repeated init leaves no stale target. The image uses the custom default drawable while
	 * loading or on failure.
	 */
	private void initView(final HomepageDetailDTO homepageDetailDTO, LinearLayout llProduct,ImageView imageView,TextView textView){
		textView.setText(homepageDetailDTO.getContentName());
		ImageLoaderUtil.displayImage(homepageDetailDTO.getImgUrlIosBackend(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
		llProduct.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				AppUtil.doJump(getContext(),7,homepageDetailDTO);				
			}
		});
		}
}
