/*
 * Shows paged product search results in a list that loads the next page when the user pulls up
 * from the end, each page fetched from search/products.cf and appended to the adapter.
 * onCreateView builds the view once, reads the SearchFilter from the fragment arguments, sets up
 * the list and sends the first request. loadData picks keyword or category search from the
 * filter's search way. Each request carries the current filter selections and a page number
 * derived from how many items the adapter already holds. The first successful response fills the
 * filter's option lists, which getFilter exposes, and the canLoad flag blocks new requests while
 * one is pending or after a short page.
 */
package com.bradelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ProductsJsonResult;
import com.bradelor.parse.result.SearchCategoryDTO;
import com.bradelor.util.DoubleUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.filter.FilterEntity;
import com.bradelor.vo.filter.FilterParam;
import com.bradelor.vo.filter.SearchFilter;
import com.bradelor.vo.local.HistoryProductDTO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品搜索结果页
 */
public class ProductResultFragment extends BaseFragment {

    /**
     * Cached inflated layout, so a second onCreateView call returns the same view instead of
     * re-reading arguments and reloading page 1.
     */
    private View view;

    private PullToRefreshListView lvProducts;
    private ProductAdapter mAdapter;
    private TextView tvEmpty;
    private SearchFilter searchFilter;
    /**
     * Sent with every request and also used as the end-of-data test in updateListView, where a
     * page shorter than this means there are no further pages.
     */
    private int pageSize = 20;
    private boolean canLoad = true; //是否可以加载数据。条件：数据加载完成，并且服务器有下页数据

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_product_result, container, false);
        // Order matters: initParam must set searchFilter and initView must create mAdapter before
        // loadData, because loadData reads the filter and derives the page number from the
        // adapter's list size.
        initParam();
        initView();
        loadData();
        return view;
    }


    private void initParam() {
        Bundle bundle = getArguments();
        // The filter arrives as a JSON string under SearchFilter.PARAM_FILTER, so the fragment
        // must be created with arguments; getArguments returning null would throw here.
        searchFilter = GsonUtil.deser(bundle.getString(SearchFilter.PARAM_FILTER), SearchFilter.class);
        // equals is called on the deserialized search type, so the incoming filter must carry a
        // non-null one. Clearing the filter param here lets initFilterParam rebuild the option
        // lists from the first product response.
        if (!searchFilter.getSearchType().equals("products")) { //如果搜索类型变了，就清空筛选条件
            searchFilter.setFilterParam(null);
        }
        searchFilter.setSearchType("products");
    }

    @Override
    public String getPageBatchNo() {
        // Casts the host, so this fragment must be attached to a BaseActivity.
        return ((BaseActivity) getActivity()).getPageBatchNo();
    }

    @Override
    protected void initView() {
        super.initView();
        // The indicator stays up until the first request's success or failure handler calls
        // closeLoading.
        showLoading();
        lvProducts = (PullToRefreshListView) view.findViewById(R.id.lv_products);
        // Only a pull past the last row triggers onRefresh, which loads the next page; there is no
        // pull-down refresh.
        lvProducts.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // The list shows tvEmpty while the adapter is empty; updateListView fills in its text once
        // a response leaves the list with no items.
        lvProducts.setEmptyView(tvEmpty);
        mAdapter = new ProductAdapter(getContext());
        lvProducts.setAdapter(mAdapter);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转产品详情
                ProductSearchDTO productSearchDTO = (ProductSearchDTO) parent.getAdapter().getItem(position);
                if (productSearchDTO != null) {
                    // Records the tapped product in the local history database before opening its
                    // detail screen, storing only its id, image string and title.
                    HistoryProductDTO productDTO = new HistoryProductDTO();
                    productDTO.setProductId(productSearchDTO.getProductId());
                    productDTO.setProductImg(productSearchDTO.getImgs());
                    productDTO.setProductName(productSearchDTO.getProductNameTitle());
                    getDbManager().addHistoryProduct(productDTO);

                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    // The detail activity reads the product id from the "productId" extra.
                    intent.putExtra("productId", productSearchDTO.getProductId());
                    transferActivity(intent);
                } else {
                    alert("product not exist");
                }

            }
        });
        lvProducts.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadData sends nothing while canLoad is false, i.e. while a request is pending
                // or after the last page arrived.
                loadData();
                // Waits 800 ms off the UI thread, then calls onRefreshComplete on the UI thread,
                // so the pull indicator is dismissed even when loadData sent no request; a
                // successful response also dismisses it in updateListView.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        lvProducts.onRefreshComplete();
                    }
                }.execute();
            }
        });


    }


    private void loadData() {
        // Matching is case-insensitive. A search way other than key, class or favorite makes
        // loadData do nothing.
        if (StringUtil.isEmpty(searchFilter.getSearchWay()) || "key".equalsIgnoreCase(searchFilter.getSearchWay())) { //关键词搜索,如果没有搜索方式，默认用关键词搜索
            searchKeyword();
        } else if ("class".equalsIgnoreCase(searchFilter.getSearchWay())) {
            searchCategory();
        } else if ("favorite".equalsIgnoreCase(searchFilter.getSearchWay())) {
            searchFavorite();
        }
    }

    private void searchFavorite() {
    }

    private void searchCategory() {
        // Category search sends the filter's search code as catId instead of a keyword.
        RequestParams reqParams = new RequestParams();
        reqParams.put("catId", searchFilter.getSearchCode());
        //加上筛选条件
        setFilterParams(reqParams);
        if (canLoad) {
            // canLoad is cleared before the request and set again in updateListView. A failed
            // response sets it back to true, so a later pull-up can send the request again.
            canLoad = false;
            // Integer division gives the next page: 0 items loaded gives page 1, 20 gives page 2,
            // and 45 gives page 3.
            int page = mAdapter.getListData().size() / pageSize + 1;
            reqParams.put("page", "" + page);
            reqParams.put("pageSize", "" + pageSize);
            // Both search ways post to the same endpoint; only the parameters (catId or keyword)
            // differ.
            HttpUtil.post(getActivity().getApplication(), "search/products.cf", reqParams, new CantonAsyncHttpResponseHandler<ProductsJsonResult>(getContext(), ProductsJsonResult.class) {
                @Override
                public void success(ProductsJsonResult jr) {
                    // initFilterParam runs before the list update and builds options only while
                    // the filter param is still null, so only the first successful response after
                    // a reset fills them.
                    initFilterParam(jr);
                    // getData() is dereferenced without a check, so a success response must carry
                    // data here.
                    updateListView(jr.getData().getProductList());
                    closeLoading();
                }

                @Override
                public void failure(ProductsJsonResult productsCatJsonResult) {
                    super.failure(productsCatJsonResult);
                    // The adapter size is unchanged after a failure, so the next pull-up asks for
                    // the same page again.
                    canLoad = true;
                    closeLoading();
                }
            });
        }
    }

    private void searchKeyword() {
        if (canLoad) {
            // canLoad is cleared before the request and set again in updateListView. A failed
            // response sets it back to true, so a later pull-up can send the request again.
            canLoad = false;
            RequestParams reqParams = new RequestParams();
            // The keyword is searchWhat, the same text shown in the empty-list message.
            reqParams.put("keyword", searchFilter.getSearchWhat());
            setFilterParams(reqParams);
            int page = mAdapter.getListData().size() / pageSize + 1;
            reqParams.put("page", "" + page);
            reqParams.put("pageSize", "" + pageSize);
            HttpUtil.post(getActivity().getApplication(), "search/products.cf", reqParams, new CantonAsyncHttpResponseHandler<ProductsJsonResult>(getContext(), ProductsJsonResult.class) {
                @Override
                public void success(ProductsJsonResult jr) {
                    initFilterParam(jr);
                    updateListView(jr.getData().getProductList());
                    closeLoading();
                }

                @Override
                public void failure(ProductsJsonResult productsJsonResult) {
                    super.failure(productsJsonResult);
                    canLoad = true;
                    closeLoading();
                }
            });
        }
    }

    /**
     * 初始化筛选Category、location、companyType信息
     */
    private void initFilterParam(ProductsJsonResult productsJsonResult) {
        // Each option list starts with a selected "All" entry whose value is "-1"; setFilterParams
        // treats a selected "-1" as no constraint, so the next page is unfiltered until the user
        // changes the selection.
        if (searchFilter.getFilterParam() == null) {
            List<SearchCategoryDTO> allCategroy = new ArrayList<>();
            List<SearchCategoryDTO> allLocation = new ArrayList<>();
            List<SearchCategoryDTO> allCompanyTypes = new ArrayList<>();
            // A null response or data leaves all three lists empty, so each option list holds only
            // its "All" entry.
            if (productsJsonResult != null && productsJsonResult.getData() != null) {
                if (productsJsonResult.getData().getCat3Map() != null) {
                    allCategroy = productsJsonResult.getData().getCat3Map();
                }
                if (productsJsonResult.getData().getSearchProvList() != null) {
                    allLocation = productsJsonResult.getData().getSearchProvList();
                }
                if (productsJsonResult.getData().getCompanyTypeList() != null) {
                    allCompanyTypes = productsJsonResult.getData().getCompanyTypeList();
                }
            }
            FilterParam param = new FilterParam();

            param.categories = new ArrayList<>();
            param.categories.add(new FilterEntity(true, "All", "-1"));
            for (int i = 0; i < allCategroy.size(); i++) {
                SearchCategoryDTO dto = allCategroy.get(i);
                // Server codes become strings by concatenation, and every server entry starts
                // unselected.
                param.categories.add(new FilterEntity(false, dto.getName(), "" + dto.getCode()));
            }

            param.locations = new ArrayList<>();
            param.locations.add(new FilterEntity(true, "All", "-1"));
            for (int i = 0; i < allLocation.size(); i++) {
                SearchCategoryDTO dto = allLocation.get(i);
                param.locations.add(new FilterEntity(false, dto.getName(), "" + dto.getCode()));
            }

            param.companyTypes = new ArrayList<>();
            param.companyTypes.add(new FilterEntity(true, "All", "-1"));
            for (int i = 0; i < allCompanyTypes.size(); i++) {
                SearchCategoryDTO dto = allCompanyTypes.get(i);
                param.companyTypes.add(new FilterEntity(false, dto.getName(), "" + dto.getCode()));
            }
            // Exhibitor filtering starts off; phases is not filled here, so fairStage is never
            // sent until other code sets it.
            param.filterExhibitor = false;
            searchFilter.setFilterParam(param);
        }
    }

    /**
     * 翻译筛选条件，作为查询参数
     */
    private void setFilterParams(RequestParams asyParam) {
        // For each dimension the values of selected entries are joined with commas, e.g.
        // categories "12" and "34" selected give catId=12,34. If "All" is selected anywhere in the
        // list, the collected values are cleared and the parameter is omitted.
        FilterParam param = searchFilter.getFilterParam();
        // One counter is shared by all the loops; each for statement resets it to 0.
        int i = 0;
        // A null filter param, before the first response or after a search-type change, adds no
        // filter parameters at all.
        if (param != null) {

            //category
            if (param.categories != null && param.categories.size() > 0) {
                List<String> filterCat = new ArrayList<>();
                for (i = 0; i < param.categories.size(); i++) {
                    if (param.categories.get(i).isSeleced) {
                        filterCat.add(param.categories.get(i).value);
                        if ("-1".equals(param.categories.get(i).value)) {//选中了全部
                            filterCat.clear();
                            break;
                        }
                    }
                }
                if (filterCat.size() > 0) {
                    asyParam.put("catId", StringUtil.join(filterCat, ","));
                }
            }
            //location
            if (param.locations != null && param.locations.size() > 0) {
                List<String> filterOber = new ArrayList<>();
                for (i = 0; i < param.locations.size(); i++) {
                    if (param.locations.get(i).isSeleced) {
                        filterOber.add(param.locations.get(i).value);
                        if ("-1".equals(param.locations.get(i).value)) {//选中了全部
                            filterOber.clear();
                            break;
                        }
                    }
                }
                if (filterOber.size() > 0) {
                    asyParam.put("provId", StringUtil.join(filterOber, ","));
                }
            }

            //company type
            if (param.companyTypes != null && param.companyTypes.size() > 0) {
                List<String> companys = new ArrayList<>();
                for (i = 0; i < param.companyTypes.size(); i++) {
                    if (param.companyTypes.get(i).isSeleced) {
                        companys.add(param.companyTypes.get(i).value);
                        if ("-1".equals(param.companyTypes.get(i).value)) {//选中了全部
                            companys.clear();
                            break;
                        }
                    }
                }
                if (companys.size() > 0) {
                    asyParam.put("companyType", StringUtil.join(companys, ","));
                }
            }

            //exhibitor
            if (param.filterExhibitor) {
                // When a filter param exists, isExhibitor is always sent, true or false; fairStage
                // is sent only when exhibitor filtering is on.
                asyParam.put("isExhibitor", true);
                //fair stage
                if (param.phases != null && param.phases.size() > 0) {
                    List<String> filterFair = new ArrayList<>();
                    for (i = 0; i < param.phases.size(); i++) {
                        if (param.phases.get(i).isSeleced) {
                            filterFair.add(param.phases.get(i).value);
                            if ("-1".equals(param.phases.get(i).value)) {//选中了全部
                                filterFair.clear();
                                break;
                            }
                        }
                    }
                    if (filterFair.size() > 0) {
                        asyParam.put("fairStage", StringUtil.join(filterFair, ","));
                    }
                }

            } else {
                asyParam.put("isExhibitor", false);
            }
        }
    }

    private void updateListView(List<ProductSearchDTO> list) {
        // Loading is allowed again unless the page came back short. With pageSize 20, 13 items
        // stop further loads. Exactly 20 allow another request, which stops paging if it returns
        // fewer. A null list leaves canLoad true.
        canLoad = true;
        if (list != null && list.size() < pageSize) {
            canLoad = false;
        }
        mAdapter.addListData(list);
        // A zero count right after adding means the first page was empty. The message names
        // searchWhat even for a category search.
        if (mAdapter.getCount() == 0) {
            tvEmpty.setText("Sorry!\n" + "No products found for " + searchFilter.getSearchWhat() + ".");
        }
        mAdapter.notifyDataSetChanged();
        // Dismisses the pull indicator as soon as data arrives, before the 800 ms timer from
        // onRefresh finishes.
        lvProducts.onRefreshComplete();
    }

    /**
     * Returns the live filter object, so changes to its filter param affect the next page request.
     */
    public SearchFilter getFilter() {
        return searchFilter;
    }

    /**
     * Caches a row's views: findView fills it once per inflated row and refreshView reads it on
     * every bind.
     */
    class ProductViewHolder {
        public ImageView ivProductImg;
        public TextView tvTitle;
        public TextView tvFob;
        public TextView tvMoq;
        public TextView tvLocation;
        /**
         * Badge images, hidden at the start of each bind and shown again only by the logo and fair
         * checks.
         */
        ImageView ivClass1, ivClass2, ivClass3, ivClass4;
    }

    /**
     * Supplies the row layout, holder creation, view lookup and data binding for
     * ViewHolderListAdapter over ProductSearchDTO items.
     */
    public class ProductAdapter extends ViewHolderListAdapter<ProductSearchDTO, ProductViewHolder> {

        public ProductAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, ProductSearchDTO productSearchDTO, View convertView, ProductViewHolder holder) {
            //产品图片
            String imgs = productSearchDTO.getImgs();
            // Only the first comma-separated image is shown; a null image string becomes an empty
            // string before splitting, so split never runs on null.
            String[] imgArr = (imgs == null ? "" : imgs).split(",");
            if (imgArr.length > 0) {
                ImageLoaderUtil.displayImage(imgArr[0], holder.ivProductImg, ImageLoaderUtil.getDefaultOptionCustom());
            }
            //名称
            holder.tvTitle.setText(productSearchDTO.getProductNameTitle());
            //单位
            String minOrderUnEn = productSearchDTO.getMinOrderUnitEnName();
            // A null or empty unit falls back to "Piece", which both the MOQ and price texts use.
            if (minOrderUnEn == null || "".equals(minOrderUnEn)) {
                minOrderUnEn = "Piece";
            }
            //MOQ
            holder.tvMoq.setVisibility(View.VISIBLE);
            // A ready-made moq string wins; otherwise minOrder 100 with unit Piece gives "MOQ:100
            // Piece"; with neither, the line is hidden.
            if (productSearchDTO.getMoq() != null) {
                holder.tvMoq.setText(productSearchDTO.getMoq());
            } else if (productSearchDTO.getMinOrder() != null) {
                holder.tvMoq.setText("MOQ:" + productSearchDTO.getMinOrder() + " " + minOrderUnEn);
            } else {
                holder.tvMoq.setVisibility(View.GONE);
            }
            //FOBPrice
            holder.tvFob.setVisibility(View.VISIBLE);
            // Both prices give "US $<from>-<to> / <unit>". A single price, whichever is present,
            // gives "US $<price>/<unit>" without spaces. With neither price, the line is hidden.
            if (productSearchDTO.getFobPriceFrom() != null && productSearchDTO.getFobPriceTo() != null) {
                holder.tvFob.setText("US $" + DoubleUtil.format(productSearchDTO.getFobPriceFrom()) + "-" + DoubleUtil.format(productSearchDTO.getFobPriceTo()) + " / " + minOrderUnEn);
            } else if (productSearchDTO.getFobPriceFrom() != null || productSearchDTO.getFobPriceTo() != null) {
                Double fob = productSearchDTO.getFobPriceFrom() == null ? productSearchDTO.getFobPriceTo() : productSearchDTO.getFobPriceFrom();
                holder.tvFob.setText("US $" + DoubleUtil.format(fob) + "/" + minOrderUnEn);
            } else {
                holder.tvFob.setVisibility(View.GONE);
            }
            String logos = productSearchDTO.getLogo();

            // All four badges are hidden first so a reused row does not keep the previous
            // product's badges.
            holder.ivClass1.setVisibility(View.GONE);
            holder.ivClass2.setVisibility(View.GONE);
            holder.ivClass3.setVisibility(View.GONE);
            holder.ivClass4.setVisibility(View.GONE);

            if (logos != null) {
                // Each comma-separated logo entry is matched by file-name substring, and any of
                // the three badges can be turned on by any entry.
                String[] ls = logos.split(",");
                if (ls != null) {
                    for (int i = 0; i < ls.length; i++) {
                        if (ls[i].indexOf("goldenMem-S.png") != -1) {//黄金会员iv_class1
                            holder.ivClass1.setVisibility(View.VISIBLE);
                        }
                        if (ls[i].indexOf("auditSupplier-S.png") != -1) {
                            holder.ivClass2.setVisibility(View.VISIBLE);
                        }
                        if (ls[i].indexOf("realConfirm-S.png") != -1) {
                            holder.ivClass3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            //是否在展，iv_class4
            if (productSearchDTO.getFairNo() != null) {
                // The fair badge depends only on fairNo being non-null, not on the logo list.
                holder.ivClass4.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected View getConvertView(ProductSearchDTO productSearchDTO, LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.item_search_product, null);
        }

        @Override
        protected ProductViewHolder getHolder() {
            return new ProductViewHolder();
        }

        @Override
        protected void findView(View convertView, ProductViewHolder holder, ProductSearchDTO productSearchDTO) {
            // The four iv_class views map in order to the ivClass fields used by the badge logic
            // in refreshView.
            holder.ivProductImg = (ImageView) convertView.findViewById(R.id.iv_product_img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvFob = (TextView) convertView.findViewById(R.id.tv_fob);
            holder.tvMoq = (TextView) convertView.findViewById(R.id.tv_moq);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.ivClass1 = (ImageView) convertView.findViewById(R.id.iv_class1);
            holder.ivClass2 = (ImageView) convertView.findViewById(R.id.iv_class2);
            holder.ivClass3 = (ImageView) convertView.findViewById(R.id.iv_class3);
            holder.ivClass4 = (ImageView) convertView.findViewById(R.id.iv_class4);
        }
    }
}
