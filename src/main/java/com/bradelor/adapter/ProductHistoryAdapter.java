/*
 * Shows locally stored viewed products in grid cells, each with its name and first image. findView
 * keeps the cell's image and name views in the holder from getHolder, and refreshView fills them
 * for each position.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.vo.local.HistoryProductDTO;

public class ProductHistoryAdapter extends ViewHolderListAdapter<HistoryProductDTO, ProductHistoryAdapter.ProductHistoryViewHolder> {


    public ProductHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void findView(View view, ProductHistoryViewHolder productViewHolder, HistoryProductDTO product) {
        productViewHolder.iv_product_img = (ImageView) view.findViewById(R.id.iv_product_img);
        productViewHolder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);

    }

    @Override
    protected void refreshView(int position, HistoryProductDTO product, View view, ProductHistoryViewHolder productViewHolder) {
        productViewHolder.tv_product_name.setText(product.getProductName());
        String img = "";
        // productImg is a comma-separated list and only the first entry is loaded, so
        // "a.jpg,b.jpg" shows a.jpg. An empty value splits into one empty string, which is passed
        // on as the image.
        String[] imgs = product.getProductImg().split(",");
        if (imgs != null && imgs.length != 0) {
            img = imgs[0];
        }
        ImageLoaderUtil.displayImage(img, productViewHolder.iv_product_img, ImageLoaderUtil.getDefaultOptionCustom());

    }

    @Override
    protected View getConvertView(HistoryProductDTO product, LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.item_shop_product_grid, null);
    }

    @Override
    protected ProductHistoryViewHolder getHolder() {
        return new ProductHistoryViewHolder();
    }

    /**
     * Caches the cell's views so refreshView need not look them up each time.
     */
    public class ProductHistoryViewHolder {
        ImageView iv_product_img;
        TextView tv_product_name;
    }

}
