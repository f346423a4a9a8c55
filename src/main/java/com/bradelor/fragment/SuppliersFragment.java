/*
 * Shows a paged list of supplier shops from the server and picks a keyword, category or
 * saved-favorite search from the fragment's arguments. onCreateView restores the search, and
 * initView wires up the list and loads the first page. Stopping a scroll at the bottom asks for
 * the next page. Each search posts its page index and page size, and a successful reply goes to
 * updateListView, which appends the shops and hands the product map to the adapter. The canLoad
 * flag is shared by all three searches, their reply handlers and updateListView.
 */
package com.bradelor.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.R;
import com.bradelor.adapter.SuppliersSearchResultAdapter;
import com.bradelor.database.FavoriteDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ShopsJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.ShopSearchDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SuppliersFragment extends Fragment implements View.OnClickListener,AbsListView.OnScrollListener {
	private TextView tvNoResult;
	private ListView lvGoods;
	private SuppliersSearchResultAdapter adapter;
	private ArrayList<ShopSearchDTO> listData=new ArrayList<ShopSearchDTO>();
	private String searchWhat;
	private String searchWay;
	/**
	 * Rows asked for per request; it also divides the loaded row count to get the page index, so
	 * 40 loaded rows ask for page 2.
	 */
	private int pageSize=20;
	
	/**
	 * Blocks a second request while one is pending. A reply sets it back to true, except a short
	 * last page, after which no more pages are asked for.
	 */
	private boolean canLoad=true;
	/**
	 * One past the last visible row position, set in onScroll and compared with listData.size()
	 * when scrolling stops.
	 */
	private int lastItem;
	/**
	 * When true, the keyword and favorite searches send isExhibitor=true; the category search
	 * never sends it.
	 */
	private boolean filterFairNo;

	/**
	 * The one the system uses when it re-creates the fragment; the search comes back from the
	 * arguments in onCreateView.
	 */
	public SuppliersFragment() {
	}

	/**
	 * The search is also put into the arguments so that an instance re-created through the
	 * no-argument constructor still gets it in onCreateView.
	 */
	public SuppliersFragment(String searchWhat, String searchWay,
			boolean filterFairNo) {
		super();
		this.searchWay = searchWay;
		this.searchWhat = searchWhat;
		this.filterFairNo=filterFairNo;
		Bundle args=new Bundle();
		args.putString("searchWhat", searchWhat);
		args.putString("searchWay", searchWay);
		args.putBoolean("filterFairNo", filterFairNo);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The fragment must have arguments set before it is shown, because getArguments() returns
		// null when none were given.
		searchWhat=getArguments().getString("searchWhat");
		searchWay=getArguments().getString("searchWay");
		filterFairNo=getArguments().getBoolean("filterFairNo");
		View view = inflater.inflate(R.layout.fragment_favorite_products,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		tvNoResult=(TextView) view.findViewById(R.id.tv_no_result);
		
		lvGoods = (ListView) view.findViewById(R.id.lv_result);
		// A transparent selector, so pressed rows get no highlight.
		lvGoods.setSelector(new ColorDrawable(0));
		adapter = new SuppliersSearchResultAdapter(getActivity(), listData);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnScrollListener(this);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listData directly because the adapter was built on this
				// same list.
				ShopSearchDTO data = listData
						.get(position);
				Intent in = new Intent(getActivity(), SupplierDetailActivity.class);
				in.putExtra(SupplierDetailActivity.PARAM_SELLER_ID, data.getSellerId().intValue());
				getActivity().startActivity(in);
			}
		});
		// listData is still empty here, so the first request asks for page 0.
		loadDataNew();
	}
	private void loadDataNew() {
		// Null, empty and "key" all run the keyword search; any other unknown value loads nothing.
		if(searchWay==null||"".equalsIgnoreCase(searchWay)||"key".equalsIgnoreCase(searchWay)){
			searchKeyword();
		}else if("class".equalsIgnoreCase(searchWay)){
			searchCategory();
		}else if("favorite".equalsIgnoreCase(searchWay)){
			searchFavorite();
		}
	}
	/**
	 * 搜索收藏
	 */
	private void searchFavorite() {
		FavoriteDAO fd=new FavoriteDAO(getActivity());
		String fav=fd.loadSupplier(0);
		// equalsIgnoreCase(null) returns false, so a null value still reaches the second test, and
		// either case shows the empty view without sending a request.
		if("".equalsIgnoreCase(fav)||fav==null){
			lvGoods.setVisibility(View.GONE);
			tvNoResult.setVisibility(View.VISIBLE);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("sellerIds",fav);
		if(filterFairNo){
			params.put("isExhibitor", true);
		}
		if(canLoad ){
			canLoad=false;
			// The page index comes from the rows already loaded; for example, 20 rows with
			// pageSize 20 gives page 1.
			int page=listData.size()/pageSize;
			params.put("page",page+"");
			params.put("pageSize",pageSize+"");
			HttpUtil.post(getActivity().getApplication(),"search/shops.cf",params,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result=new String(arg2);
					ShopsJsonResult jr=GsonUtil.getObject(result, ShopsJsonResult.class);
					if(jr.isSuccess()){
						updateListView(jr.getData().getShopList(),jr.getData().getProductMap());
					}else{
						// Resetting the flag on an error reply lets the next idle scroll at the
						// bottom retry the same page.
						canLoad=true;
						Toast.makeText(getActivity().getApplicationContext(), jr.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// No rows were added, so a retry computes the same page index.
					canLoad=true;
					arg3.printStackTrace();
				}
			});
		}
	}
	private void searchKeyword() {
		RequestParams params = new RequestParams();
		params.put("keyword",searchWhat);
		if(filterFairNo){
			params.put("isExhibitor", true);
		}
		if(canLoad ){
			canLoad=false;
			int page=listData.size()/pageSize;
			params.put("page",page+"");
			params.put("pageSize",pageSize+"");

			HttpUtil.post(getActivity().getApplication(),"search/shops.cf",params,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result=new String(arg2);
					ShopsJsonResult jr=GsonUtil.getObject(result, ShopsJsonResult.class);
					Log.i(getClass().getName(), "ProductsCatJsonResult:"+jr);
					if(jr.isSuccess()){
						updateListView(jr.getData().getShopList(),jr.getData().getProductMap());
					}else{
						canLoad=true;
						Toast.makeText(getActivity().getApplicationContext(), jr.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					canLoad=true;
					arg3.printStackTrace();
				}
			});
		}
	}
	private void searchCategory() {
		RequestParams params = new RequestParams();
		// The category search sends searchWhat as categoryIds to a separate endpoint.
		params.put("categoryIds",searchWhat);
		if(canLoad ){
			canLoad=false;
			int page=listData.size()/pageSize;
			params.put("page",page+"");
			params.put("pageSize",pageSize+"");

			HttpUtil.post(getActivity().getApplication(),"search/shopCategories.cf",params,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result=new String(arg2);
					ShopsJsonResult jr=GsonUtil.getObject(result, ShopsJsonResult.class);
					Log.i(getClass().getName(), "ProductsCatJsonResult:"+jr);
					if(jr.isSuccess()){
						updateListView(jr.getData().getShopList(),jr.getData().getProductMap());
					}else{
						canLoad=true;
						Toast.makeText(getActivity().getApplicationContext(), jr.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					canLoad=true;
					arg3.printStackTrace();
				}
			});
		}
	}
	/**
	 * The product map goes to the adapter even when shopList is null. The empty view appears only
	 * when no rows have been loaded at all. A page shorter than pageSize is the last one.
	 */
	private void updateListView(List<ShopSearchDTO> shopList, Map<String, List<ProductSearchDTO>> productList) {
		// For example, a full page of 20 shops leaves canLoad true, but a page of 7 sets it false,
		// and every later scroll then loads nothing.
		canLoad=true;
		if(shopList!=null&&shopList.size()<pageSize){
			canLoad=false;
		}
		adapter.addProduct(productList);
		if(shopList!=null){
			listData.addAll(shopList);
			adapter.notifyDataSetChanged();
		}
		if(listData.size()==0){
			lvGoods.setVisibility(View.GONE);
			tvNoResult.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The request is made only when the last visible position equals the loaded row count and
		// scrolling has stopped; loadDataNew does nothing while canLoad is false.
		if(lastItem==listData.size()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			loadDataNew();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, 5 rows visible from position 15 give 20, which triggers a load once 20 rows
		// are loaded.
		lastItem=firstVisibleItem+visibleItemCount;
	}
}
