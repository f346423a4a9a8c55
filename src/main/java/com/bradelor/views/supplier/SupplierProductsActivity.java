/*
 * Shows one seller's products in a pull-to-refresh grid. It fetches them page by page from the
 * product search endpoint and appends each page to the adapter. initUI reads the serialized shop
 * detail from the intent, builds the grid, then requests the first page, and each pull from the
 * bottom requests the next one. The page number comes from how many items the adapter already
 * holds. The canLoad flag, shared by loadData and the response handlers, allows one request at a
 * time and stops paging after a short page. Tapping a product opens its detail screen by product
 * id.
 */
package com.bradelor.views.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProductsJsonResult;
import com.bradelor.parse.result.SellerShopDetailJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.widget.CantonTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class SupplierProductsActivity extends BaseActivity {
	/**
	 * Intent extra holding the seller shop detail as JSON; initParam deserializes it and loadData
	 * reads the seller id from it, so loading depends on this extra being present and complete.
	 */
	public static final String PARAM_PRODUCTS = "products";
	public static final String PARAM_KEYWORD = "keyword";

	private static final int REQUEST_CODE = 9999;
	private CantonTitleBar titleBar;

	private PullToRefreshGridView pullToRefreshGridView;
	private ProductListAdapter prodcutListAdapter;

	private SellerShopDetailJsonResult sellerShopDetailJsonResult;
	/**
	 * Blocks overlapping requests. It is cleared while a page is in flight and set again when a
	 * request fails or a successful page comes back full.
	 */
	private boolean canLoad = true;
	/**
	 * Items requested per page. It is also the divisor that turns the loaded item count into the
	 * next page number, and the size below which a page counts as the last one.
	 */
	private int pageSize = 10;
	private String keyword;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_supplier_products;
	}

	@Override
	protected void initUI() {
		super.initUI();

		// Parameters come first because loadData needs the seller id, and the view must exist
		// before loading because loadData reads the adapter's current item count.
		initParam();
		initView();
		// 加载数据
		loadData();
	}

	private void initParam() {
		sellerShopDetailJsonResult = GsonUtil.deser(getIntent().getStringExtra(PARAM_PRODUCTS), SellerShopDetailJsonResult.class);
		keyword = getIntent().getStringExtra(PARAM_KEYWORD);
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override public void onSingleClick(View v) {
				finish();
			}
		});
		pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
		// Only pulling up from the end of the grid triggers onRefresh, which fetches the next page
		// rather than reloading the list.
		pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		prodcutListAdapter = new ProductListAdapter(this);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter bound below; a null item shows an alert instead
				// of opening the detail screen.
				ProductSearchDTO productSearchDTO = (ProductSearchDTO) parent.getAdapter().getItem(position);
				if (productSearchDTO != null) {
					Intent intent = new Intent(SupplierProductsActivity.this, ProductDetailActivity.class);
					intent.putExtra("productId", productSearchDTO.getProductId());
					transferActivity(intent);
				}
				else {
					alert("product not exist");
				}
			}
		});
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				SupplierProductsActivity.this.loadData();
				// Closes the pull indicator after a fixed 800 ms wait in the background,
				// independent of when the page response arrives; onPostExecute runs on the UI
				// thread, where onRefreshComplete is called.
				new AsyncTask<Void, Void, Void>() {
					@Override protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(800);
						}
						catch (InterruptedException e) {
						}
						return null;
					}

					@Override protected void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);
						pullToRefreshGridView.onRefreshComplete();
					}
				}.execute();

			}
		});
		pullToRefreshGridView.setAdapter(prodcutListAdapter);
	}

	private void loadData() {
		// While a request is pending or after the last page, nothing happens, so repeated pulls
		// send no duplicate requests.
		if (canLoad) {
			showLoading();
			canLoad = false;
			RequestParams requestParams = new RequestParams();
			requestParams.put("sellerId", sellerShopDetailJsonResult.getData().getSellerShopInfo().getSellerId());
			// Integer division of the loaded count: 0 items gives page 1, 10 items gives page 2,
			// and 25 items gives 25 / 10 + 1 = 3.
			int page = prodcutListAdapter.getListData().size() / pageSize + 1;
			requestParams.put("page", page+"");
			requestParams.put("pageSize", pageSize+"");
			HttpUtil.post(getApplication(), "search/products.cf", requestParams, new CantonAsyncHttpResponseHandler<ProductsJsonResult>(this, ProductsJsonResult.class) {
				@Override public void success(ProductsJsonResult jr) {
					updateListView(jr.getData().getProductList());
					SupplierProductsActivity.this.closeLoading();
				}

				@Override public void failure(ProductsJsonResult productsJsonResult) {
					// Reopens loading so the next pull retries the same page, since nothing was
					// added to the adapter.
					super.failure(productsJsonResult);
					canLoad = true;
					SupplierProductsActivity.this.closeLoading();
				}
			});
		}
	}

	private void updateListView(List<ProductSearchDTO> list) {
		// A full page of exactly pageSize items leaves loading open. A shorter page, for example 4
		// of 10, marks the end and keeps canLoad false. A null list leaves loading open.
		canLoad = true;
		if (list != null && list.size() < pageSize) {
			canLoad = false;
		}
		prodcutListAdapter.addListData(list);
		prodcutListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for REQUEST_CODE is handled. The returned category and the shop
		// detail, re-serialized under the same products key, are forwarded to the category
		// products screen.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, SupplierCatProdsActivity.class);
			String selectCategory = data.getStringExtra("result");
			intent.putExtra("category", selectCategory);
			intent.putExtra("products", GsonUtil.ser(sellerShopDetailJsonResult));
			transferActivity(intent);
		}
	}


	/**
	 * Grid adapter for products; the holder fields that findView fills are the ones refreshView
	 * writes the name and image into.
	 */
	class ProductListAdapter extends ViewHolderListAdapter<ProductSearchDTO, ProductListAdapter.ProductListHolder> {
		public ProductListAdapter(Context context) {
			super(context);
		}

		@Override protected void refreshView(int position, ProductSearchDTO productSearchDTO, View view, ProductListHolder productListHolder) {
			productListHolder.tvProductName.setText(productSearchDTO.getName());
			// Imgs is a comma-separated list and only its first entry is shown; when the product
			// has none, an empty string is passed to the image loader.
			String img = "";
			if (!StringUtil.isEmpty(productSearchDTO.getImgs())) {
				img = productSearchDTO.getImgs().split(",")[0];
			}
			ImageLoaderUtil.displayImage(img, productListHolder.ivProductImg, ImageLoaderUtil.getDefaultOptionCustom());
		}

		@Override protected View getConvertView(ProductSearchDTO productSearchDTO, LayoutInflater layoutInflater, int position) {
			return layoutInflater.inflate(R.layout.item_shop_product_grid, null);
		}

		@Override protected ProductListHolder getHolder() {
			return new ProductListHolder();
		}

		@Override protected void findView(View view, ProductListHolder productListHolder, ProductSearchDTO productSearchDTO) {
			productListHolder.ivProductImg = (ImageView) view.findViewById(R.id.iv_product_img);
			productListHolder.tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
		}

		public class ProductListHolder {
			public ImageView ivProductImg;
			public TextView tvProductName;

		}
	}

}
