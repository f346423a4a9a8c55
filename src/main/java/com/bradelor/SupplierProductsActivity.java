/*
 * Lists one seller's products in pages of pageSize rows and loads the next page when the user
 * scrolls to the end. loadDataNew posts the seller id and a page number, derived from the rows
 * already held, to search/products.cf. updateListView appends the reply to listData, which the
 * adapter displays. The canLoad flag gates requests: it is cleared while a request is in flight
 * and stays cleared once a short page marks the end.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.adapter.SearchResultAdapter;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.result.ProductsJsonResult;
import com.bradelor.vo.ProductSearchDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SupplierProductsActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private ListView lvGoods;
	private ArrayList<ProductSearchDTO> listData = new ArrayList<ProductSearchDTO>();
	private SearchResultAdapter adapter;
	private String sellerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_products);

		// Read as a String because SupplierDetailActivity puts the seller id in as a String.
		this.sellerId = getIntent().getStringExtra("sellerid");

		initTitle();
		initView();
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("All Products");
		LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
		llRight.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		lvGoods = (ListView) findViewById(R.id.lv_result);
		lvGoods.setSelector(new ColorDrawable(0));
		adapter = new SearchResultAdapter(this, listData);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnScrollListener(this);

		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProductSearchDTO goods = listData.get(position);
				Intent intent = new Intent(SupplierProductsActivity.this,
						GoodsDetailActivity.class);
				intent.putExtra("goods", goods);
				startActivity(intent);
			}

		});

		// The first page is requested once the list and adapter exist; later pages come from
		// scrolling.
		loadDataNew();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_left:
			finish();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible position, so it equals listData.size() when the
		// final row is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling stops with the last row visible. Example: with 20 rows held
		// and rows 12 to 19 shown, 12 + 8 = 20 triggers a load.
		if (lastItem == listData.size()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loadDataNew();
		}
	}

	private void loadDataNew() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("sellerId", this.sellerId);
		// canLoad is cleared here and set again once the reply arrives, so requests never
		// overlap.
		if (canLoad) {
			canLoad = false;
			// Integer division of the rows held by the page size: 0 rows ask for page 0, and 40
			// rows ask for page 2.
			int page = listData.size() / pageSize;
			requestParams.put("page", page + "");
			requestParams.put("pageSize", pageSize + "");
			HttpUtil.post(getApplication(), "search/products.cf",
					requestParams, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							ProductsJsonResult jr = GsonUtil.getObject(result,
									ProductsJsonResult.class);
							if (jr.isSuccess()) {
								updateListView(jr.getData().getProductList());
							} else {
								// A rejected reply or a failed request re-enables loading, so the
								// next scroll to the end retries the same page.
								canLoad = true;
								Toast.makeText(SupplierProductsActivity.this,
										jr.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							canLoad = true;
							error.printStackTrace();
						}
					});
		}
	}

	/**
	 * Written by onScroll and read by onScrollStateChanged.
	 */
	private int lastItem;
	/**
	 * Rows per request, and the exact count a page must have for further loads to stay enabled.
	 */
	private int pageSize = 20;
	private boolean canLoad = true;

	/**
	 * Re-enables loading, then disables it again when the page size differs from pageSize.
	 * Example: 20 rows keep canLoad true, while 7 rows are appended and stop further requests. A
	 * null list appends nothing and leaves loading enabled.
	 */
	private void updateListView(List<ProductSearchDTO> list) {
		canLoad = true;
		if (list != null) {
			// a short page means there is nothing more to load
			if (list.size() != pageSize) {
				canLoad = false;
			}
			listData.addAll(list);
			adapter.notifyDataSetChanged();
		}

	}

}
