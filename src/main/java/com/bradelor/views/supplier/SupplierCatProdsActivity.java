/*
 * Shows a grid of the products in one supplier category, built from a JSON string passed in the
 * launching Intent rather than loaded from the network. initUI reads the extras, sets up the title
 * bar and grid, then fills the adapter once. Tapping a cell opens the product detail screen with
 * that product's numeric id. Pull-to-refresh is switched off, so the grid keeps the data it was
 * given while the screen is open.
 */
package com.bradelor.views.supplier;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.parse.result.SellerShopDetailJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.vo.SellerShopProductDTO;
import com.bradelor.widget.CantonTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class SupplierCatProdsActivity extends BaseActivity {
	// ui
	private CantonTitleBar titleBar;
	private PullToRefreshGridView pullToRefreshGridView;
	// Adapters
	private ProductListAdapter prodcutListAdapter;
	// DATA
	private SellerShopDetailJsonResult sellerShopDetailJsonResult;
	private String category;
	
	public static final String PARAM_PRODUCTS = "products";
	public static final String PARAM_CATEGORY = "category";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_supplier_cat_prods;
	}

	@Override
	protected void initUI() {
		super.initUI();
		
		// initParam has to run first: initView puts category in the title, and loadData reads the
		// deserialized result.
		initParam();
		initView();
		loadData();
	}

	/**
	 * <p>
	 * Title: initParam
	 * </p>
	 * <p>
	 * Description: init infomations throw Intent
	 * </p>
	 */
	private void initParam() {
		// The products extra must hold a serialized SellerShopDetailJsonResult, because loadData
		// reads getData().getProductInfos() from it.
		sellerShopDetailJsonResult = GsonUtil.deser(getIntent().getStringExtra(PARAM_PRODUCTS), SellerShopDetailJsonResult.class);
		category = getIntent().getStringExtra(PARAM_CATEGORY);
	}

	/**
	 * 
	* <p>Title: initView</p>
	* <p>Description: init activity ui</p>
	 */
	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
		titleBar.setTitle(category);
		
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
		// Pull gestures are disabled because there is no source to reload from; the only data is
		// what came in the Intent.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid's adapter supplies the SellerShopProductDTO at the tapped position,
				// which is why the cast is made.
				SellerShopProductDTO productDetail = (SellerShopProductDTO) parent.getAdapter().getItem(position);
				if(productDetail != null) {
					Intent intent = new Intent(SupplierCatProdsActivity.this, ProductDetailActivity.class);
					// The DTO keeps the id as a String while the detail screen receives an int, so
					// a non-numeric id makes Integer.parseInt throw NumberFormatException here.
					intent.putExtra("productId", Integer.parseInt(productDetail.getProductId()));
					transferActivity(intent);
				} else {
					alert("product not exist");
				}
			}
		});
		prodcutListAdapter = new ProductListAdapter(this);
		pullToRefreshGridView.setAdapter(prodcutListAdapter);
	}
	
	/**
	 * 
	* <p>Title: loadData</p>
	* <p>Description: init activity load data</p>
	 */
	private void loadData() {
		// Clearing before adding makes each call replace the list instead of appending to it, and
		// notifyDataSetChanged then redraws the grid.
		prodcutListAdapter.clearListData();
		prodcutListAdapter.addListData(sellerShopDetailJsonResult.getData().getProductInfos());
		prodcutListAdapter.notifyDataSetChanged();
	}
	
	class ProductListAdapter extends ViewHolderListAdapter<SellerShopProductDTO, ProductListAdapter.ProductListHolder> {

		public ProductListAdapter(Context context) {
			super(context);
		}

		/**
		 * Fills one cell with the product's name and image, using the views that findView stored
		 * in the holder.
		 */
		@Override
		protected void refreshView(int position, SellerShopProductDTO itemData, View view, ProductListHolder holder) {
			holder.tvProductName.setText(itemData.getName());
			ImageLoaderUtil.displayImage(itemData.getImg(), holder.ivProductImg, ImageLoaderUtil.getDefaultOptionCustom());
		}

		@Override
		protected View getConvertView(SellerShopProductDTO itemData,
				LayoutInflater inflater, int position) {
			
			return inflater.inflate(R.layout.item_shop_product_grid, null);
		}

		@Override
		protected ProductListHolder getHolder() {
			return new ProductListHolder();
		}

		/**
		 * Looks up the image and name views in a freshly inflated cell and stores them in the
		 * holder, so refreshView can set them without searching the layout.
		 */
		@Override
		protected void findView(View convertView, ProductListHolder holder,
	               SellerShopProductDTO item) {
			holder.ivProductImg = (ImageView) convertView.findViewById(R.id.iv_product_img);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_product_name);
		}

		public class ProductListHolder {
			public ImageView ivProductImg;
			public TextView tvProductName;

			ProductListHolder() {
			}
		}
	}
}
