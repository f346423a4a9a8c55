/*
 * A home-page header view that inflates a title layout into itself and, through init, shows either
 * a plain transparent title or a white, clickable header with a loaded image. The only state kept
 * between calls is the top padding read in the constructor. Because of that, init can be called
 * again when the view is reused, and it restores that padding after the empty case has set it to
 * zero.
 */
package com.bradelor.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.AppUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.HomepageDetailDTO;

public class CantonHomeTitle extends FrameLayout{
	
	private TextView tv_title;
	private ImageView iv_title;
	private View view;
	/**
	 * Top padding as it was when the layout was inflated; init puts it back on the image path
	 * after the empty path zeroed it.
	 */
	private int paddingTop;
	public CantonHomeTitle(Context context) {
		this(context, null);
	}
	public CantonHomeTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = inflate(context, R.layout.canton_home_title, this);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_title = (ImageView) view.findViewById(R.id.iv_title);
		paddingTop = view.getPaddingTop();
	}

	public void init(String title, final HomepageDetailDTO homepageDetailDTO, final int module) {
		tv_title.setText(title);
		// With no detail or content type, the header is transparent, has no image or title
		// drawables, and has no padding. Any earlier click listener is cleared on this path.
		if (homepageDetailDTO == null || homepageDetailDTO.getContentType() == null) {
			setBackgroundColor(Color.argb(0x00, 0, 0, 0));
			this.setOnClickListener(null);
			iv_title.setVisibility(View.GONE);
			tv_title.setCompoundDrawables(null, null, null, null);
			this.setPadding(0, 0, 0, 0);
		} else {
			setBackgroundResource(R.color.white);
			String url = homepageDetailDTO.getImgUrlIosBackend();
			iv_title.setVisibility(View.VISIBLE);
			ImageLoaderUtil.displayImage(url, iv_title, ImageLoaderUtil.getOptionCustom(R.drawable.img_defaultimg));
			this.setPadding(0, paddingTop, 0, 0);
			// Each call replaces the previous listener; the new one passes the module and detail
			// given to this call.
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.doJump(getContext(), module, homepageDetailDTO);
				}
			});
			
		}
	}
}
