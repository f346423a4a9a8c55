/*
 * Shows the user's favorited suppliers, read from the local database through getDbManager, in a
 * list with an empty-state view, and opens the supplier detail screen for a tapped row. initUI
 * runs initView before loadData, because loadData needs the adapter and list view that initView
 * creates. FavoSupplierAdapter binds each FavoSupplierDTO to a row. findView looks up the row's
 * child views into a FavoSupplierViewHolder, and refreshView fills them. refreshView resets every
 * optional icon and image first, because row views are reused for other suppliers.
 */
package com.bradelor.views.me;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.local.FavoSupplierDTO;
import com.bradelor.widget.CantonEmptyView;
import com.bradelor.widget.CantonTitleBar;

import java.util.List;

/**
 * 我的收藏--收藏的供应商
 */
public class FavoriteSupplierActivity extends BaseActivity {
    private CantonTitleBar titleBar;
    private ListView lv_favo_suppliers;
    /**
     * Created in initView and attached to the list only on the first loadData call; the item click
     * listener reads rows back from it by position.
     */
    private ViewHolderListAdapter<FavoSupplierDTO, FavoSupplierViewHolder> mAdapter;
    private CantonEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite_supplier;
    }

    @Override
    protected void initUI() {
        super.initUI();

        // initView must come first, since loadData uses mAdapter and lv_favo_suppliers, and both
        // are still null before it runs.
        initView();
        loadData();
    }

    private void initView() {
        // 标题栏
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // 供应商列表
        lv_favo_suppliers = (ListView) findViewById(R.id.lv_favo_suppliers);
        // 供应商列表点击
        lv_favo_suppliers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the adapter's list directly, and only the seller id
                // is put into the intent, under the key sellerId.
                FavoSupplierDTO favoSupplierDTO = (FavoSupplierDTO) mAdapter.getItem(position);

                // 跳转至供应商详情
                Intent intent = new Intent(FavoriteSupplierActivity.this, SupplierDetailActivity.class);
                intent.putExtra("sellerId", favoSupplierDTO.getSellerId());
                transferActivity(intent);
            }
        });
        // 供应商列表适配器
        mAdapter = new FavoSupplierAdapter(this);

        // 空UI
        emptyView = (CantonEmptyView) findViewById(R.id.emptyView);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Favorites come from getDbManager rather than an HTTP call, so no loading indicator or
        // response handler is involved here.
        List<FavoSupplierDTO> favoSuppliers = getDbManager().getFavoSuppliers();

        // A null or empty result leaves the adapter empty, and the list then shows emptyView
        // instead of rows.
        if(favoSuppliers != null && favoSuppliers.size() > 0){
            mAdapter.addListData(favoSuppliers);
        }

        // The first call binds the empty view and the adapter; a later call only refreshes the
        // rows already bound, so the adapter is not set twice.
        if(lv_favo_suppliers.getAdapter() == null) {
            lv_favo_suppliers.setEmptyView(emptyView);
            lv_favo_suppliers.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    class FavoSupplierAdapter extends ViewHolderListAdapter<FavoSupplierDTO, FavoSupplierViewHolder> {

        public FavoSupplierAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, FavoSupplierDTO item, View convertView, FavoSupplierViewHolder holder) {
            // 备注
            if(!StringUtil.isEmpty(item.getNote())) {
                holder.cltv_note.setVisibility(View.VISIBLE);
                holder.cltv_note.setText(item.getNote());
            } else {
                holder.cltv_note.setVisibility(View.GONE);
            }

            // 备注
            holder.cltv_note.setText(item.getNote());
            // 标题
            holder.tvTitle.setText(Html.fromHtml("" + item.getCompanyName()));
            // 主营产品
            holder.tvMainProducts.setText(Html.fromHtml("" + item.getMainProducts()));
            // 类型
            holder.tvCompanyType.setText("" + item.getCompanyType());

            String logos = item.getCompanyLogo();

            // All three badges start hidden so a recycled row does not keep badges from its
            // previous supplier; the checks below only ever turn them on.
            holder.ivClass1.setVisibility(View.GONE);
            holder.ivClass2.setVisibility(View.GONE);
            holder.ivClass3.setVisibility(View.GONE);

            // Badges are chosen by searching the logo string for each file name, not by exact
            // match; for example, a value containing both goldenMem-S.png and realConfirm-S.png
            // shows ivClass1 and ivClass3 and leaves ivClass2 hidden.
            if (logos != null && logos.length() > 0) {
                if (logos.indexOf("goldenMem-S.png") != -1) {
                    holder.ivClass1.setVisibility(View.VISIBLE);
                }

                if (logos.indexOf("auditSupplier-S.png") != -1) {
                    holder.ivClass2.setVisibility(View.VISIBLE);
                }

                if (logos.indexOf("realConfirm-S.png") != -1) {
                    holder.ivClass3.setVisibility(View.VISIBLE);
                }
            }

            // A null location hides ivClass4 together with the text, so that icon never appears
            // without a location beside it.
            if (item.getLocation() != null) {
                holder.ivClass4.setVisibility(View.VISIBLE);
                holder.tvLocation.setVisibility(View.VISIBLE);
                holder.tvLocation.setText(item.getLocation());
            } else {
                holder.ivClass4.setVisibility(View.GONE);
                holder.tvLocation.setVisibility(View.GONE);
            }

            // 图片地址处理
            // Row views are recycled, so all four product images are hidden first. Otherwise images
            // from an earlier supplier would stay on this row.
            holder.ivProductImg1.setVisibility(View.INVISIBLE);
            holder.ivProductImg2.setVisibility(View.INVISIBLE);
            holder.ivProductImg3.setVisibility(View.INVISIBLE);
            holder.ivProductImg4.setVisibility(View.INVISIBLE);
            // The image list is comma separated. For example, "a,b" fills ivProductImg1 and
            // ivProductImg2, while slots 3 and 4 stay INVISIBLE and keep their space in the row.
            // Entries after the fourth are ignored.
            if (item.getImgs() != null) {
                String[] im = item.getImgs().split(",");
                for (int i = 0; i < im.length; i++) {
                    if (i < 4) {
                        String imgStr = im[i];

                        if (i == 0) {
                            holder.ivProductImg1.setVisibility(View.VISIBLE);
                            // Each slot loads its own entry through ImageLoaderUtil with the same
                            // default options.
                            ImageLoaderUtil.displayImage(imgStr, holder.ivProductImg1, ImageLoaderUtil.getDefaultOptionCustom());
                        } else if (i == 1) {
                            holder.ivProductImg2.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(imgStr, holder.ivProductImg2, ImageLoaderUtil.getDefaultOptionCustom());
                        } else if (i == 2) {
                            holder.ivProductImg3.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(imgStr, holder.ivProductImg3, ImageLoaderUtil.getDefaultOptionCustom());
                        } else if (i == 3) {
                            holder.ivProductImg4.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(imgStr, holder.ivProductImg4, ImageLoaderUtil.getDefaultOptionCustom());
                        }
                    }
                }
            }
        }

        @Override
        protected View getConvertView(FavoSupplierDTO item, LayoutInflater inflater, int position) {
            // Returns a new row inflated from item_favo_supplier without a parent view; the item
            // and position are not used, so every row shares one layout.
            return inflater.inflate(R.layout.item_favo_supplier, null);
        }

        @Override
        protected FavoSupplierViewHolder getHolder() {
            // Returns an empty holder whose fields stay null until findView assigns them.
            return new FavoSupplierViewHolder();
        }

        @Override
        protected void findView(View convertView, FavoSupplierViewHolder holder, FavoSupplierDTO object) {
            // Keeps each child view of the row in the holder, so refreshView works on holder
            // fields instead of searching the row again.
            holder.ivProductImg1 = (ImageView) convertView.findViewById(R.id.iv_product_img1);
            holder.ivProductImg2 = (ImageView) convertView.findViewById(R.id.iv_product_img2);
            holder.ivProductImg3 = (ImageView) convertView.findViewById(R.id.iv_product_img3);
            holder.ivProductImg4 = (ImageView) convertView.findViewById(R.id.iv_product_img4);
            //主营
            holder.tvMainProducts = (TextView) convertView.findViewById(R.id.tv_main_products);
            //分类
            holder.tvCompanyType = (TextView) convertView.findViewById(R.id.tv_company_type);
            // 标题
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            // 地点
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);

            holder.ivClass1 = (ImageView) convertView.findViewById(R.id.iv_class1);
            holder.ivClass2 = (ImageView) convertView.findViewById(R.id.iv_class2);
            holder.ivClass3 = (ImageView) convertView.findViewById(R.id.iv_class3);
            holder.ivClass4 = (ImageView) convertView.findViewById(R.id.iv_class4);

            // 备注
            holder.cltv_note = (TextView) convertView.findViewById(R.id.cltv_note);
        }
    }

    /**
     * ivClass1 to ivClass3 are the badges switched by the logo string, ivClass4 follows the
     * location, and the four product images map to the first four comma-separated entries of
     * getImgs.
     */
    class FavoSupplierViewHolder {
        //标题
        TextView tvTitle;
        //主营
        TextView tvMainProducts;
        //分类
        TextView tvCompanyType;
        ImageView ivClass1;
        ImageView ivClass2;
        ImageView ivClass3;
        ImageView ivClass4;

        ImageView ivProductImg1;
        ImageView ivProductImg2;
        ImageView ivProductImg3;
        ImageView ivProductImg4;

        //地址
        TextView tvLocation;
        //备注
        TextView cltv_note;
    }
}
