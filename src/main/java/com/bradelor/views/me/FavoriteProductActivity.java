/*
 * Lists the products saved as favourites in the local database, read through getDbManager without
 * any network request. FavoProductAdapter binds each FavoProductDTO into a row held by
 * FavoProductViewHolder. A row shows an optional note, the fob and moq texts, up to four badge
 * icons and a location. Tapping a row opens ProductDetailActivity with that product's id.
 */
package com.bradelor.views.me;

import android.content.Context;
import android.content.Intent;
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
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.vo.local.FavoProductDTO;
import com.bradelor.widget.CantonEmptyView;
import com.bradelor.widget.CantonTitleBar;

import java.util.List;

public class FavoriteProductActivity extends BaseActivity {
    private CantonTitleBar titleBar;

    private ListView lv_favo_prods; //收藏产品列表
    /**
     * Created in initView and attached to lv_favo_prods by the first loadData call.
     */
    private ViewHolderListAdapter<FavoProductDTO, FavoProductViewHolder> mAdapter;
	private CantonEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite_product;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initView();
        // initView must run first, because loadData uses mAdapter, lv_favo_prods and emptyView.
        loadData();
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
		
		lv_favo_prods = (ListView) findViewById(R.id.lv_favo_prods);
		lv_favo_prods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position maps straight to the adapter because no header views are added. The
				// product id goes to ProductDetailActivity under the productId key.
				FavoProductDTO prod = (FavoProductDTO) mAdapter.getItem(position);

				Intent intent = new Intent(FavoriteProductActivity.this, ProductDetailActivity.class);
				intent.putExtra("productId", prod.getProductId());
				transferActivity(intent);
			}
		});
		
		mAdapter = new FavoProductAdapter(this);
		emptyView = (CantonEmptyView) findViewById(R.id.emptyView);

    }

    private void loadData() {
		// A null or empty result adds nothing, which leaves the adapter empty so the list shows
		// the empty view.
		List<FavoProductDTO> favoProducts = getDbManager().getFavoProducts();
		if (favoProducts != null && favoProducts.size() > 0) {
			// Rows are appended to whatever the adapter already holds; nothing is cleared first.
			mAdapter.addListData(favoProducts);
		}
	
		// The first call sets the empty view and the adapter, and setting the adapter makes the
		// list read its data, so no notify is needed then. Later calls only notify.
		if (lv_favo_prods.getAdapter() == null) {
			lv_favo_prods.setEmptyView(emptyView);
			lv_favo_prods.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
    }
	

    /**
     * Holds one row's widgets: findView finds them once and refreshView fills them on each bind.
     */
    class FavoProductViewHolder {
        ImageView ivProductImg;// 产品图片
        TextView tvTitle;     //标题
		TextView tv_note;		// 备注
        TextView tvFob;     //fob
        TextView tvMoq;     //moq
        ImageView ivClass1, ivClass2, ivClass3, ivClass4;// logo
        TextView tvLocation;     //location位置
    }

    class FavoProductAdapter extends ViewHolderListAdapter<FavoProductDTO, FavoProductViewHolder> {

        public FavoProductAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, FavoProductDTO data, View convertView, FavoProductViewHolder viewHolder) {

            String productImg = data.getProductImg();
            ImageLoaderUtil.displayImage(productImg, viewHolder.ivProductImg);
            viewHolder.tvTitle.setText(data.getProductName());
			
			// The note is shown only when it is non-empty. Otherwise the view is GONE, so its
			// space collapses.
			if (!StringUtil.isEmpty(data.getNote())) {
				viewHolder.tv_note.setVisibility(View.VISIBLE);
				viewHolder.tv_note.setText(data.getNote());
			} else {
				viewHolder.tv_note.setVisibility(View.GONE);
			}

            viewHolder.tvMoq.setText(data.getMoq());
            viewHolder.tvFob.setText(data.getFob());

            String logos = data.getLogos();
            // All four badges are hidden first, so each bind starts clean. Only the badges this
            // product earns become visible, even on a row view that previously showed another
            // product.
            viewHolder.ivClass1.setVisibility(View.GONE);
            viewHolder.ivClass2.setVisibility(View.GONE);
            viewHolder.ivClass3.setVisibility(View.GONE);
            viewHolder.ivClass4.setVisibility(View.GONE);
            // logos is a comma-separated list matched by substring against three icon file names.
            // Example: "x/goldenMem-S.png,y/realConfirm-S.png" splits into two entries and shows
            // ivClass1 and ivClass3, while ivClass2 stays hidden.
            if (logos != null) {
                String[] icons = logos.split(",");
                if (icons != null) {
                    for (int i = 0; i < icons.length; i++) {
                        if (icons[i].indexOf("goldenMem-S.png") != -1) {
                            viewHolder.ivClass1.setVisibility(View.VISIBLE);
                        }
                        if (icons[i].indexOf("auditSupplier-S.png") != -1) {
                            viewHolder.ivClass2.setVisibility(View.VISIBLE);
                        }
                        if (icons[i].indexOf("realConfirm-S.png") != -1) {
                            viewHolder.ivClass3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // The fourth badge depends only on fairNo being non-null, not on logos.
            if (data.getFairNo() != null) {
                viewHolder.ivClass4.setVisibility(View.VISIBLE);
            }
            // A null location makes the text INVISIBLE, which keeps its space so the row layout
            // does not shift. An empty string still counts as present and is shown.
            if (data.getLocation() != null) {
                viewHolder.tvLocation.setVisibility(View.VISIBLE);
                viewHolder.tvLocation.setText(data.getLocation());
            } else {
                viewHolder.tvLocation.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        protected View getConvertView(FavoProductDTO data, LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.item_favo_product, null);
        }

        @Override
        protected FavoProductViewHolder getHolder() {
            return new FavoProductViewHolder();
        }

        @Override
        protected void findView(View convertView, FavoProductViewHolder viewHolder, FavoProductDTO data) {
            viewHolder.ivProductImg = (ImageView) convertView.findViewById(R.id.iv_product_img);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvFob = (TextView) convertView.findViewById(R.id.tv_fob);
            viewHolder.tvMoq = (TextView) convertView.findViewById(R.id.tv_moq);
            viewHolder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);

            viewHolder.ivClass1 = (ImageView) convertView.findViewById(R.id.iv_class1);// 金牌会员
            viewHolder.ivClass2 = (ImageView) convertView.findViewById(R.id.iv_class2);// 认证供应商
            viewHolder.ivClass3 = (ImageView) convertView.findViewById(R.id.iv_class3);//实力验证
            viewHolder.ivClass4 = (ImageView) convertView.findViewById(R.id.iv_class4);// 广交会
			
			viewHolder.tv_note = (TextView) convertView.findViewById(R.id.cltv_note);
        }
    }
}
