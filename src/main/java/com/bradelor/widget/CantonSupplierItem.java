/*
 * Renders one supplier card: a company name, optional company type and main-products lines, and up
 * to four product thumbnails. Views are looked up once in the constructor. reset then sets every
 * one of them from a shop record and its product list, so the same view can be rebound to another
 * shop without keeping earlier content.
 */
package com.bradelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.vo.SellerShopInfoDTO;
import com.bradelor.vo.SellerShopProductDTO;

import java.util.List;

public class CantonSupplierItem extends LinearLayout {

	ImageView ivProductImg1;
	ImageView ivProductImg2;
	ImageView ivProductImg3;
	ImageView ivProductImg4;
	TextView tvMainProducts;
	TextView tvCompanyType;
	TextView tvTitle;

	public CantonSupplierItem(Context context) {
		this(context, null);
	}

	public CantonSupplierItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.canton_supplier_item, this);
		
		ivProductImg1 = (ImageView) findViewById(R.id.iv_product_img1);
		ivProductImg2 = (ImageView) findViewById(R.id.iv_product_img2);
		ivProductImg3 = (ImageView) findViewById(R.id.iv_product_img3);
		ivProductImg4 = (ImageView) findViewById(R.id.iv_product_img4);
		tvMainProducts = (TextView) findViewById(R.id.tv_main_products);
		tvCompanyType = (TextView) findViewById(R.id.tv_company_type);
		tvTitle = (TextView) findViewById(R.id.tv_title);
	}


	public void reset(SellerShopInfoDTO shopInfoDTO, List<SellerShopProductDTO> sellerShopProductDTOList) {
		tvTitle.setText(shopInfoDTO.getCompanyName());
		// An empty type or main-products text removes its line with GONE, so the card shrinks
		// instead of leaving a blank row.
		if (!StringUtil.isEmpty(shopInfoDTO.getCompanyType())) {
			tvCompanyType.setText(shopInfoDTO.getCompanyType());
			tvCompanyType.setVisibility(View.VISIBLE);
		} else {
			tvCompanyType.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(shopInfoDTO.getMainProducts())) {
			tvMainProducts.setText(shopInfoDTO.getMainProducts());
			tvMainProducts.setVisibility(View.VISIBLE);
		} else {
			tvMainProducts.setVisibility(View.GONE);
		}
		// Slots map to list positions 0 to 3, and products past the fourth are not shown; the list
		// must be non-null because its size is read.
		resetCantonShopProduct(0, ivProductImg1, sellerShopProductDTOList);
		resetCantonShopProduct(1, ivProductImg2, sellerShopProductDTOList);
		resetCantonShopProduct(2, ivProductImg3, sellerShopProductDTOList);
		resetCantonShopProduct(3, ivProductImg4, sellerShopProductDTOList);
	}

	private void resetCantonShopProduct(int index, ImageView ivProductImg, List<SellerShopProductDTO> sellerShopProductDTOList) {
		// A slot shows only when the list reaches its index and that entry is not null; with two
		// products, slots three and four are hidden. INVISIBLE rather than GONE keeps the space of
		// empty slots, so filled thumbnails stay in place.
		if (sellerShopProductDTOList.size() > index && sellerShopProductDTOList.get(index) != null) {
			SellerShopProductDTO sellerShopProductDTO = sellerShopProductDTOList.get(index);
			ImageLoaderUtil.displayImage(sellerShopProductDTO.getImg(), ivProductImg,ImageLoaderUtil.getDefaultOptionCustom());
			ivProductImg.setVisibility(View.VISIBLE);
		} else {
			ivProductImg.setVisibility(View.INVISIBLE);
		}
	}

}
