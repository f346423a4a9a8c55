/*
 * Shows product search results in a list that loads further pages as the user scrolls to the end.
 * The search text, search mode and exhibitor filter come in through the constructor and are
 * restored from the arguments in onCreateView. loadDataNew chooses one of three requests: by
 * keyword, by category ids, or by favorite product ids read from the local favorites store. Each
 * request asks for the page that follows the rows already held. updateListView appends the reply
 * and, through canLoad, decides whether another page may be requested. Tapping a row opens the
 * goods detail screen with that row's object.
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

import com.bradelor.GoodsDetailActivity;
import com.bradelor.R;
import com.bradelor.adapter.SearchResultAdapter;
import com.bradelor.database.FavoriteDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProductsCatJsonResult;
import com.bradelor.parse.result.ProductsJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.vo.ProductSearchDTO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProductsFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private TextView tvNoResult;
    private ListView lvGoods;
    /**
     * Shared with the adapter and only ever appended to, so its size gives the paging position.
     */
    private ArrayList<ProductSearchDTO> listData = new ArrayList<>();
    private SearchResultAdapter adapter;
    /**
     * Rows requested per page; a reply with any other count is treated as the last page.
     */
    private int pageSize = 20;
    /**
     * Prevents overlapping requests. It is cleared when a request starts and set again when its
     * reply or failure arrives.
     */
    private boolean canLoad = true;
    private String searchWhat;
    private String searchWay;
    /**
     * One past the position of the last visible row, written by onScroll and compared in
     * onScrollStateChanged.
     */
    private int lastItem;
    /**
     * When true, each of the three requests adds isExhibitor=true.
     */
    private boolean filterFairNo;
    private static final String TAG = ProductsFragment.class.getSimpleName();


    /**
     * The one the system uses when it re-creates the fragment; the search comes back from the
     * arguments in onCreateView.
     */
    public ProductsFragment() {
    }

    /**
     * The same values go into the fields and the arguments, and onCreateView reads the arguments
     * back.
     */
    public ProductsFragment(String searchWhat, String searchWay, boolean filterFairNo) {
        this.searchWay = searchWay;
        this.searchWhat = searchWhat;
        this.filterFairNo = filterFairNo;
        Bundle args = new Bundle();
        args.putString("searchWhat", searchWhat);
        args.putString("searchWay", searchWay);
        args.putBoolean("filterFairNo", filterFairNo);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields are overwritten from the arguments, so this constructor and a system
        // re-creation end with the same values.
        searchWhat = getArguments().getString("searchWhat");
        searchWay = getArguments().getString("searchWay");
        filterFairNo = getArguments().getBoolean("filterFairNo");
        View view = inflater.inflate(R.layout.fragment_favorite_products, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        tvNoResult = (TextView) view.findViewById(R.id.tv_no_result);
        lvGoods = (ListView) view.findViewById(R.id.lv_result);
        // A fully transparent selector, so pressed rows show no highlight.
        lvGoods.setSelector(new ColorDrawable(0));
        adapter = new SearchResultAdapter(getActivity(), listData);
        lvGoods.setAdapter(adapter);
        lvGoods.setOnScrollListener(this);

        //点击监听
        lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductSearchDTO goods = listData.get(position);

                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The DTO travels as an intent extra, so ProductSearchDTO must be Serializable or
                // Parcelable.
                intent.putExtra("goods", goods);
                startActivity(intent);
            }
        });

        // Requests the first page, since listData is still empty.
        loadDataNew();
    }

    private void loadDataNew() {

        // Three display names are rewritten into category searches with fixed ids. The fields keep
        // the rewritten values, so page loads triggered by scrolling go straight to
        // searchCategory.
        if (searchWhat != null) {
            if (searchWhat.equals("Apparel")) {
                searchWay = "class";
                searchWhat = "2162";
            } else if (searchWhat.equals("Shoes & Bags")) {
                searchWay = "class";
                searchWhat = "3511";
            } else if (searchWhat.equals("Sports & Outdoors")) {
                searchWay = "class";
                searchWhat = "5907";
            }

        }

        // A null, empty or "key" mode searches by keyword; any mode not listed here loads nothing.
        if (searchWay == null || "".equalsIgnoreCase(searchWay) || "key".equalsIgnoreCase(searchWay)) {
            searchKeyword();
        } else if ("class".equalsIgnoreCase(searchWay)) {
            searchCategory();
        } else if ("favorite".equalsIgnoreCase(searchWay)) {
            searchFavorite();
        }

    }

    private void searchFavorite() {
        FavoriteDAO dao = new FavoriteDAO(getActivity());
        // The stored ids are sent unchanged as productIds.
        String products = dao.loadProduc(0);

        // Comparing "" first tolerates null, since equalsIgnoreCase(null) returns false; with no
        // favorites the empty view shows and no request is made.
        if ("".equalsIgnoreCase(products) || products == null) {
            lvGoods.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("productIds", products);

        if (filterFairNo) {
            requestParams.put("isExhibitor", true);
        }

        // Skipped while a request is in flight or after the last page, so scroll triggers during
        // that time are dropped.
        if (canLoad) {
            canLoad = false;
            // Pages are counted from 1 using the rows held: 0 rows gives page 1, and 40 rows with
            // pageSize 20 gives page 3.
            int page = listData.size() / pageSize + 1;
            requestParams.put("page", "" + page);
            requestParams.put("pageSize", "" + pageSize);

            HttpUtil.post(getActivity().getApplication(), "search/products.cf", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            String result = new String(bytes);
                            ProductsJsonResult jr = GsonUtil.getObject(result, ProductsJsonResult.class);
                            Log.e(TAG, "返回结果:success");
                            if (jr.isSuccess()) {
                                updateListView(jr.getData().getProductList());
                            } else {
                                // A reply flagged as failure allows loading again but adds no
                                // rows, so the next idle scroll at the end asks for the same page.
                                canLoad = true;
                                Toast.makeText(getActivity(), jr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                            // A failed request goes through updateListView(null), which allows
                            // loading again and shows the empty view only if nothing is loaded
                            // yet.
                            updateListView(null);
                            Log.e(TAG, "返回结果:失败");
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    private void searchKeyword() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword", searchWhat);
        if (filterFairNo) {
            requestParams.put("isExhibitor", true);
        }
        if (canLoad) {
            canLoad = false;
            int page = listData.size() / pageSize + 1;
            requestParams.put("page", "" + page);
            requestParams.put("pageSize", "" + pageSize);

            HttpUtil.post(getActivity().getApplication(), "search/products.cf", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            String result = new String(bytes);
                            ProductsJsonResult jr = GsonUtil.getObject(result, ProductsJsonResult.class);

                            if (jr.isSuccess()) {
                                updateListView(jr.getData().getProductList());
                            } else {
                                canLoad = true;
                                Toast.makeText(getActivity(), jr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                            updateListView(null);
                            throwable.printStackTrace();
                        }
                    });
        }
    }


    private void searchCategory() {
        RequestParams requestParams = new RequestParams();
        // After the mapping in loadDataNew, this may be one of the fixed category ids rather than
        // typed text.
        requestParams.put("catIds", searchWhat);
        if (filterFairNo) {
            requestParams.put("isExhibitor", true);
        }
        if (canLoad) {
            canLoad = false;
            int page = listData.size() / pageSize + 1;
            requestParams.put("page", "" + page);
            requestParams.put("pageSize", "" + pageSize);

            HttpUtil.post(getActivity().getApplication(), "search/productsCat.cf", requestParams,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            String result = new String(bytes);
                            Log.i(getClass().getName(), "返回结果:" + statusCode + "," + result);

                            ProductsCatJsonResult jr = GsonUtil.getObject(result, ProductsCatJsonResult.class);
                            if (jr.isSuccess()) {
                                updateListView(jr.getData().getProductList());
                            } else {
                                // Unlike the other two searches, a reply flagged as failure here
                                // goes through updateListView(null), so it can show the empty view
                                // on the first page.
                                updateListView(null);
                                Toast.makeText(getActivity(), jr.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                            updateListView(null);
                            throwable.printStackTrace();
                        }
                    });
        }

    }

    private void updateListView(List<ProductSearchDTO> list) {
        // Resetting first means a null reply always allows retrying; the size check below may
        // clear the flag again.
        canLoad = true;
        if (list == null) {
            if (listData.size() == 0) {
                lvGoods.setVisibility(View.GONE);
                tvNoResult.setVisibility(View.VISIBLE);
            }
            return;
        }

        // A full page of 20 keeps loading allowed; any other size, for example 7 or 0, marks the
        // last page and blocks later requests.
        if (list.size() != pageSize) {
            canLoad = false;
        }

        listData.addAll(list);
        adapter.notifyDataSetChanged();
        // An empty first page shows the empty view instead of the list.
        if (listData.size() == 0) {
            lvGoods.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with row 12 first and 8 rows visible, lastItem is 20.
        lastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requests the next page only once scrolling stops with the last held row visible, for
        // example lastItem 20 with 20 rows; the search methods' canLoad check decides whether a
        // request actually goes out.
        if (lastItem == listData.size() && scrollState == SCROLL_STATE_IDLE) {
            loadDataNew();
        }
    }
}
