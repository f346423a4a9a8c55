/*
 * A three-product display block. init hides the view unless at least three details exist. For each
 * of the first three it loads the backend image into the product picture and the front image into
 * its overlay, and it makes the enclosing frame jump to that detail with module 4. initHomeWindow
 * builds a local three-entry HomepageTypeDTO that passes the size check, so init shows the block
 * for it.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.util.AppUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.HomepageDetailDTO;
import com.bradelor.vo.HomepageTypeDTO;

import java.util.ArrayList;
import java.util.List;

public class CantonHomeWindow extends LinearLayout{
	private View view;
	private FrameLayout fl_prod_1;
	private ImageView iv_prod_1;
	private ImageView iv_prod_text_1;
	private FrameLayout fl_prod_2;
	private ImageView iv_prod_2;
	private ImageView iv_prod_text_2;
	private FrameLayout fl_prod_3;
	private ImageView iv_prod_3;
	private ImageView iv_prod_text_3;
	public CantonHomeWindow(Context context) {
		this(context, null);
	}

	public CantonHomeWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// inflate with this as root attaches the layout to this view, so the lookups below search
		// its children.
		view = inflate(context, R.layout.canton_home_window, this);
		iv_prod_1 = (ImageView) view.findViewById(R.id.iv_prod_1);
		iv_prod_text_1 = (ImageView) view.findViewById(R.id.iv_prod_text_1);
		fl_prod_1 = (FrameLayout) view.findViewById(R.id.fl_prod_1);
		iv_prod_2 = (ImageView) view.findViewById(R.id.iv_prod_2);
		iv_prod_text_2 = (ImageView) view.findViewById(R.id.iv_prod_text_2);
		fl_prod_2 = (FrameLayout) view.findViewById(R.id.fl_prod_2);
		iv_prod_3 = (ImageView) view.findViewById(R.id.iv_prod_3);
		iv_prod_text_3 = (ImageView) view.findViewById(R.id.iv_prod_text_3);
		fl_prod_3 = (FrameLayout) view.findViewById(R.id.fl_prod_3);
	}

	public void init(final HomepageTypeDTO homeWindow) {
		
		// three products are shown, so fewer than three hides the block
		if (homeWindow == null||homeWindow.getHomepageDetails()==null||homeWindow.getHomepageDetails().size()<3) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			final List<HomepageDetailDTO> homeWindowProducts = homeWindow.getHomepageDetails();
			// Both images of a slot get loader options built from the same default drawable.
			ImageLoaderUtil.displayImage(homeWindowProducts.get(0).getImgUrlIosBackend(), iv_prod_1, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			ImageLoaderUtil.displayImage(homeWindowProducts.get(0).getImgUrlIosFront(), iv_prod_text_1, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			// Taps are taken on the frame, not on the images, and pass module 4 to AppUtil.doJump.
			fl_prod_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.doJump(getContext(), 4, homeWindowProducts.get(0));
				}
			});
			
			ImageLoaderUtil.displayImage(homeWindowProducts.get(1).getImgUrlIosBackend(), iv_prod_2, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			ImageLoaderUtil.displayImage(homeWindowProducts.get(1).getImgUrlIosFront(), iv_prod_text_2, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			fl_prod_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.doJump(getContext(), 4, homeWindowProducts.get(1));
				}
			});
			
			ImageLoaderUtil.displayImage(homeWindowProducts.get(2).getImgUrlIosBackend(), iv_prod_3, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			ImageLoaderUtil.displayImage(homeWindowProducts.get(2).getImgUrlIosFront(), iv_prod_text_3, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			fl_prod_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.doJump(getContext(), 4, homeWindowProducts.get(2));
				}
			});
		}
	}
	
	public static HomepageTypeDTO initHomeWindow(){
		HomepageTypeDTO homepageTypeDTO = new HomepageTypeDTO();
		List<HomepageDetailDTO> detailDTOs = new ArrayList<HomepageDetailDTO>();
		HomepageDetailDTO detailDTO = new HomepageDetailDTO();
		detailDTO.setImgUrlIosBackend("drawable://" + R.drawable.img_banner_default);
		detailDTO.setImgUrlIosFront("drawable://" + R.drawable.img_banner_default);
		detailDTO.setContentType(2);
		detailDTO.setContentValue("242471");
		detailDTOs.add(detailDTO);
		
		HomepageDetailDTO detailDTO1 = new HomepageDetailDTO();
		detailDTO1.setImgUrlIosBackend("drawable://" + R.drawable.img_banner_default);
		detailDTO1.setImgUrlIosFront("drawable://" + R.drawable.img_banner_default);
		detailDTO1.setContentType(1);
		detailDTO1.setContentValue("129528");
		detailDTOs.add(detailDTO1);
		
		HomepageDetailDTO detailDTO2 = new HomepageDetailDTO();
		detailDTO2.setImgUrlIosBackend("drawable://" + R.drawable.img_banner_default);
		detailDTO2.setImgUrlIosFront("drawable://" + R.drawable.img_banner_default);
		detailDTO2.setContentType(1);
		detailDTO2.setContentValue("637427");
		detailDTOs.add(detailDTO2);
		
		// Exactly three entries, which meets the minimum init needs to show the block.
		homepageTypeDTO.setHomepageDetails(detailDTOs);
		
		return homepageTypeDTO;
	}
}
