/*
 * Shows the home page's supplier block as one featured image plus three named slots. The
 * constructor looks up all views once. init requires at least four details: the first drives the
 * featured image and the next three fill slots 1 to 3. A shared initView binds each one and opens
 * it through AppUtil.doJump with the value 8.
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

public class CantonHomeSupplier extends LinearLayout {
	private View view;
	private CantonHomeTitle cantonHomeTitle;
	private LinearLayout 
		ll_supplier_1,
		ll_supplier_2,
		ll_supplier_3;
	/**
	 * iv_supplier is the featured image. Unlike the numbered images it has no container or name
	 * text paired with it.
	 */
	private ImageView 
		iv_supplier_img_1,
		iv_supplier_img_2,
		iv_supplier_img_3,		
		iv_supplier		;
	private TextView 
		tv_supplier_name_1,
		tv_supplier_name_2,
		tv_supplier_name_3;

	public CantonHomeSupplier(Context context) {
		this(context,null);
	}

	public CantonHomeSupplier(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.canton_home_supplier,this);
		cantonHomeTitle = (CantonHomeTitle) view.findViewById(R.id.cantonHomeTitle);
		
		ll_supplier_1 = (LinearLayout) view.findViewById(R.id.ll_supplier_1);
		ll_supplier_2 = (LinearLayout) view.findViewById(R.id.ll_supplier_2);
		ll_supplier_3 = (LinearLayout) view.findViewById(R.id.ll_supplier_3);
		
		iv_supplier_img_1 = (ImageView) view.findViewById(R.id.iv_supplier_img_1);
		iv_supplier_img_2 = (ImageView) view.findViewById(R.id.iv_supplier_img_2);
		iv_supplier_img_3 = (ImageView) view.findViewById(R.id.iv_supplier_img_3);
		iv_supplier = (ImageView) view.findViewById(R.id.iv_supplier);
		tv_supplier_name_1 = (TextView) view.findViewById(R.id.tv_supplier_name_1);
		tv_supplier_name_2 = (TextView) view.findViewById(R.id.tv_supplier_name_2);
		tv_supplier_name_3 = (TextView) view.findViewById(R.id.tv_supplier_name_3);
		
	}


	/**
	 * Hidden when the section or its details are null or hold fewer than four details. Otherwise
	 * details are read by index 0 to 3, and any extras are ignored.
	 */
	public void init(HomepageTypeDTO homeSupplier) {
		if (homeSupplier == null||homeSupplier.getHomepageDetails()==null||homeSupplier.getHomepageDetails().size()<4) {

			this.setVisibility(GONE);
			return;

		}else{
			this.setVisibility(VISIBLE);
		}
		cantonHomeTitle.init(homeSupplier.getTitle(),homeSupplier.getHomepageTitle(), 8);
		
		
		// The featured image is passed as both click target and image, with no text view, so
		// detail 0 shows an image only.
		initView(homeSupplier.getHomepageDetails().get(0),iv_supplier,iv_supplier,null);
		
		// Slot numbers are one behind the detail index: detail 1 fills slot 1, detail 2 fills slot
		// 2, and detail 3 fills slot 3.
		initView(homeSupplier.getHomepageDetails().get(1),ll_supplier_1,iv_supplier_img_1,tv_supplier_name_1);
		initView(homeSupplier.getHomepageDetails().get(2),ll_supplier_2,iv_supplier_img_2,tv_supplier_name_2);
		initView(homeSupplier.getHomepageDetails().get(3),ll_supplier_3,iv_supplier_img_3,tv_supplier_name_3);		
		
	}

		/**
		 * Takes a plain View as the click target so that an ImageView can serve as its own target.
		 * A null text view skips the name, which is how the featured image is bound. Each call
		 * replaces the target's earlier listener.
		 */
		private void initView(final HomepageDetailDTO homepageDetailDTO, View view,ImageView imageView,TextView textView){
		if (textView!=null) {
			textView.setText(homepageDetailDTO.getContentName());
		}		
		ImageLoaderUtil.displayImage(homepageDetailDTO.getImgUrlIosBackend(), imageView, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
		view.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				AppUtil.doJump(getContext(), 8,homepageDetailDTO);				
			}
		});
		}
}
