/*
 * Inflates a layout holding a product image and a product name, and lets callers fill both after
 * construction through setImage and setText.
 */
package com.bradelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.ImageLoaderUtil;

public class CantonShopProduct extends LinearLayout {

	private TextView tvProductName;
	private ImageView ivProductImg;

	public CantonShopProduct(Context context) {
		this(context, null);
	}

	public CantonShopProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.item_shop_product_grid, this);
		tvProductName = (TextView) findViewById(R.id.tv_product_name);
		ivProductImg = (ImageView) findViewById(R.id.iv_product_img);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null){
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CantonShopProduct);
	
	        typedArray.recycle();
		}
	}

	public void setImage(String imgUrl) {
		// Loads the URL with the same custom default options that the supplier card uses for its
		// product thumbnails, so both render pictures the same way.
		ImageLoaderUtil.displayImage(imgUrl, ivProductImg,ImageLoaderUtil.getDefaultOptionCustom());
	}

	public void setText(String productName) {
		tvProductName.setText(productName);
	}
}
