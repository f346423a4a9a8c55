/*
 * Shows a seller's shop products in grid cells, each with its name and first image. findView
 * stores the cell's image and name views in the holder from getHolder, and refreshView fills them
 * from the SellerShopProductDTO at each position.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.SellerShopProductDTO;

public class SellerShopProductAdapter extends ViewHolderListAdapter<SellerShopProductDTO, SellerShopProductAdapter.SellerShopProductViewHolder> {


    public SellerShopProductAdapter(Context context) {
        super(context);
    }

    @Override
    protected void findView(View view, SellerShopProductViewHolder productViewHolder, SellerShopProductDTO sellerShopProductDTO) {
        productViewHolder.iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);
        productViewHolder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);

    }

    @Override
    protected void refreshView(int position, SellerShopProductDTO sellerShopProductDTO, View view, SellerShopProductViewHolder productViewHolder) {
        productViewHolder.tv_product_name.setText(sellerShopProductDTO.getName());
        String img = "";
        // img holds comma-separated addresses and only the first is loaded, so "x.png,y.png" shows
        // x.png. An empty value splits into one empty string, which still goes to the loader.
        String[] imgs = sellerShopProductDTO.getImg().split(",");
        if (imgs != null && imgs.length != 0 ) {
            img = imgs[0];
        }
        ImageLoaderUtil.displayImage(img, productViewHolder.iv_product_img, ImageLoaderUtil.getDefaultOptionCustom());

    }

    @Override
    protected View getConvertView(SellerShopProductDTO sellerShopProductDTO, LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_shop_product_grid, null);
    }

    @Override
    protected SellerShopProductViewHolder getHolder() {
        return new SellerShopProductViewHolder();
    }

    /**
     * Holds the image and name views that findView looks up, for refreshView to fill.
     */
    public class SellerShopProductViewHolder {
        ImageView iv_product_img;
        TextView tv_product_name;
    }

}
