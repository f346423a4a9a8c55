/*
 * Shows a paged list of supplier shops for a search whose criteria arrive as a JSON SearchFilter
 * in the fragment arguments. loadData picks the keyword or category endpoint from the filter's
 * search way. Each request carries the current filter selections and a page number derived from
 * how many rows the adapter already holds. A successful response first seeds the filter options
 * once, then appends shops and their product previews to SupplierAdapter. The canLoad flag, shared
 * by both request methods and updateListView, allows one request at a time and stops paging after
 * a short page.
 */
package com.bradelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.bradelor.parse.result.SearchCategoryDTO;
import com.bradelor.parse.result.ShopsJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.ShopSearchDTO;
import com.bradelor.vo.filter.FilterEntity;
import com.bradelor.vo.filter.FilterParam;
import com.bradelor.vo.filter.SearchFilter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplierResultFragment extends BaseFragment {
    private View view;

    private PullToRefreshListView lvSuppliers;

    private TextView tvEmpty;

    private SupplierAdapter mAdapter;
    /**
     * Rows requested per page. It is also the last-page threshold: a response with fewer shops
     * than this ends paging, and the page index is the loaded row count divided by it.
     */
    private int pageSize = 20;
    /**
     * Parsed in initParam and handed out by getFilter as the same object, so changes made through
     * getFilter shape the parameters of the next request.
     */
    private SearchFilter searchFilter;
    private boolean canLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned as is when the view is created again,
        // so initParam, initView and the first load run once per fragment instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_supplier_result, container, false);
        // initParam must come first because loadData reads searchFilter, and initView must precede
        // loadData because the request methods read the adapter's row count.
        initParam();
        initView();
        loadData();

        return view;
    }

    @Override
    public String getPageBatchNo() {
        // The cast requires the host activity to be a BaseActivity.
        return ((BaseActivity) getActivity()).getPageBatchNo();
    }

    private void initParam() {
        // The arguments must hold the filter JSON under SearchFilter.PARAM_FILTER, and its search
        // type must be non-null for the equals call below.
        this.searchFilter = GsonUtil.deser(getArguments().getString(SearchFilter.PARAM_FILTER), SearchFilter.class);
        // Filter options built for another search type do not apply here, so they are dropped;
        // initFilterParam rebuilds them from the first response before the type is forced to
        // "suppliers".
        if (!this.searchFilter.getSearchType().equals("suppliers")) {
            this.searchFilter.setFilterParam(null);
        }
        this.searchFilter.setSearchType("suppliers");
    }

    @Override
    protected void initView() {
        super.initView();
        lvSuppliers = (PullToRefreshListView) view.findViewById(R.id.lv_suppliers);
        // Only the pull from the list end is enabled, so the gesture loads the next page and
        // appends it rather than reloading from the top.
        lvSuppliers.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // tvEmpty is shown while the adapter has no rows; updateListView supplies its text.
        lvSuppliers.setEmptyView(tvEmpty);
        mAdapter = new SupplierAdapter(getContext());
        lvSuppliers.setAdapter(mAdapter);
        lvSuppliers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A shop opens the detail screen keyed by its seller id; a null item shows an
                // alert instead.
                ShopSearchDTO shopSearchDTO = ((ShopSearchDTO) parent.getAdapter().getItem(position));
                if (shopSearchDTO != null) {
                    Intent intent = new Intent(getActivity(), SupplierDetailActivity.class);
                    intent.putExtra("sellerId", shopSearchDTO.getSellerId());
                    transferActivity(intent);
                } else {
                    alert("shop not exist");
                }
            }
        });

        lvSuppliers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadData can return without sending anything, for example once the last page has
                // arrived, so the indicator below is not tied to a response.
                loadData();

                // The refresh indicator is ended after a fixed 800 ms wait on a background thread,
                // whether or not the request has finished; onPostExecute runs on the UI thread,
                // where onRefreshComplete is called.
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
                        lvSuppliers.onRefreshComplete();
                    }
                }.execute();
            }
        });
    }

    /**
     * Returns the live filter object held by this fragment.
     */
    public SearchFilter getFilter() {
        return searchFilter;
    }

    private void loadData() {

        // An empty or "key" search way runs the keyword search and "class" the category search,
        // compared ignoring case; a search way matching none of the listed values sends nothing.
        if (StringUtil.isEmpty(this.searchFilter.getSearchWay()) || "key".equalsIgnoreCase(this.searchFilter.getSearchWay())) {
            searchKeyword();
        } else if ("class".equalsIgnoreCase(this.searchFilter.getSearchWay())) {
            searchCategory();
        } else if ("favorite".equalsIgnoreCase(this.searchFilter.getSearchWay())) {
            searchFavorite();
        }
    }

    private void searchFavorite() {

    }

    private void searchCategory() {
        // The category search sends the filter's search code as categoryIds, where the keyword
        // search sends the search text as keyword; the rest of the request is built the same way.
        RequestParams requestParams = new RequestParams();
        requestParams.put("categoryIds", this.searchFilter.getSearchCode());
        setFilterParams(requestParams);
        // canLoad allows only one request at a time. It is set back to true in updateListView, on
        // a successful response, and after a failed one. It stays false once a short last page has
        // arrived.
        if (!canLoad) {
            return;
        } else {
            canLoad = false;
        }
        // The page index is zero-based and comes from the rows already shown: 0 rows gives page 0
        // and 40 rows gives page 2, the page after the last one appended. It assumes every earlier
        // page was full, which holds because updateListView stops loading at the first short page.
        int size = mAdapter.getListData().size();
        int page = size / pageSize;
        requestParams.put("page", "" + page);
        requestParams.put("pageSize", "" + pageSize);

        HttpUtil.post(getActivity().getApplication(), "search/shopCategories.cf", requestParams
                , new CantonAsyncHttpResponseHandler<ShopsJsonResult>(getContext(), ShopsJsonResult.class) {

                    @Override
                    public void success(ShopsJsonResult jr) {
                        // Filter options are seeded from the response before the rows are added,
                        // so the next page's request already carries them.
                        initFilterParam(jr);
                        updateListView(jr.getData().getShopList(), jr.getData().getProductMap());
                    }

                    @Override
                    public void failure(ShopsJsonResult jr) {
                        // No rows were added, so reopening the flag lets the next pull retry the
                        // same page.
                        super.failure(jr);
                        canLoad = true;
                    }
                });
    }

    private void searchKeyword() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword", this.searchFilter.getSearchWhat());
        setFilterParams(requestParams);
        if (!canLoad) {
            return;
        } else {
            canLoad = false;
        }
        int size = mAdapter.getListData().size();
        int page = size / pageSize;
        requestParams.put("page", "" + page);
        requestParams.put("pageSize", "" + pageSize);

        HttpUtil.post(getActivity().getApplication(), "search/shops.cf", requestParams
                , new CantonAsyncHttpResponseHandler<ShopsJsonResult>(getContext(), ShopsJsonResult.class) {

                    @Override
                    public void success(ShopsJsonResult jr) {
                        // Same handling as the category search: seed the filter options once, then
                        // append the page.
                        initFilterParam(jr);
                        updateListView(jr.getData().getShopList(), jr.getData().getProductMap());
                    }

                    @Override
                    public void failure(ShopsJsonResult jr) {
                        super.failure(jr);
                        canLoad = true;
                    }
                });
    }

    /**
     * Builds the filter choices once: if the filter already has options, from the arguments or an
     * earlier response, it returns at once. Each list starts with a selected "All" entry valued
     * "-1", followed by one unselected entry per province or company type from the response. A
     * missing list leaves only "All", and provinces X and Y give [All selected, X, Y].
     */
    private void initFilterParam(ShopsJsonResult jr) {
        if (this.searchFilter.getFilterParam() != null) {
            return;
        }
        List<SearchCategoryDTO> locations = new ArrayList<SearchCategoryDTO>();
        List<SearchCategoryDTO> companyTypes = new ArrayList<SearchCategoryDTO>();
        if (jr != null && jr.getData() != null) {

            if (jr.getData().getProvinceList() != null) {
                locations = jr.getData().getProvinceList();
            }
            if (jr.getData().getCompanyTypes()!= null){
                companyTypes = jr.getData().getCompanyTypes();
            }
        }

        FilterParam filterParam = new FilterParam();
        filterParam.locations = new ArrayList<FilterEntity>();
        filterParam.locations.add(new FilterEntity(true, "All", "-1"));

        int i = 0;
        for (i = 0; i < locations.size(); i++) {
            SearchCategoryDTO searchCategoryDTO = locations.get(i);
            // Concatenating the code with "" stores its string form as the entry value.
            filterParam.locations.add(new FilterEntity(false, searchCategoryDTO.getName(), searchCategoryDTO.getCode() + ""));
        }

        filterParam.companyTypes = new ArrayList<FilterEntity>();
        filterParam.companyTypes.add(new FilterEntity(true, "All", "-1"));
        for (i = 0; i < companyTypes.size(); i++) {
            SearchCategoryDTO searchCategoryDTO = companyTypes.get(i);
            filterParam.companyTypes.add(new FilterEntity(false, searchCategoryDTO.getName(), searchCategoryDTO.getCode() + ""));
        }

        // Exhibitor filtering starts off and no phase list is built here, so setFilterParams sends
        // isExhibitor false until the filter is changed elsewhere.
        filterParam.filterExhibitor = false;

        this.searchFilter.setFilterParam(filterParam);
    }


    /**
     * Turns the selected filter options into request fields and adds nothing when there is no
     * filter. Within each list, selected entries are collected in order, but reaching a selected
     * "-1" (All) entry clears them and stops, so no field is sent for that list. With [All, X
     * selected, Y selected] the request gets "X,Y", and with All selected the field is left out.
     */
    private void setFilterParams(RequestParams requestParams) {
        FilterParam filterParam = this.searchFilter.getFilterParam();
        if (filterParam == null) {
            return;
        }
        int i = 0;
        if (filterParam.locations != null && filterParam.locations.size() > 0) {
            List<String> locationsNames = new ArrayList<String>();

            for (i = 0; i < filterParam.locations.size(); i++) {
                if (filterParam.locations.get(i).isSeleced == true) {
                    // Locations are sent by entry name, while company types and phases below are
                    // sent by entry value.
                    locationsNames.add(filterParam.locations.get(i).name);
                    if ("-1".equals(filterParam.locations.get(i).value)) {
                        locationsNames.clear();
                        break;
                    }
                }
            }
            if (locationsNames.size() > 0) {
                requestParams.put("provinceEnName", StringUtil.join(locationsNames, ","));
            }
        }

        if (filterParam.companyTypes != null && filterParam.companyTypes.size() > 0) {
            List<String> companyTypes = new ArrayList<String>();
            for (i = 0; i < filterParam.companyTypes.size(); i++) {
                if (filterParam.companyTypes.get(i).isSeleced == true) {
                    companyTypes.add(filterParam.companyTypes.get(i).value);
                    if ("-1".equals(filterParam.companyTypes.get(i).value)) {
                        companyTypes.clear();
                        break;
                    }
                }
            }
            if (companyTypes.size() > 0) {
                requestParams.put("companyTypeID", StringUtil.join(companyTypes, ","));
            }
        }

        // isExhibitor is sent whenever a filter exists; fairStage is added only in exhibitor mode
        // and only from the phases list.
        if (filterParam.filterExhibitor) {
            requestParams.put("isExhibitor", Boolean.valueOf(true));
            if (filterParam.phases != null && filterParam.phases.size() > 0) {
                List<String> phases = new ArrayList<String>();
                for (i = 0; i < filterParam.phases.size(); i++) {
                    if (filterParam.phases.get(i).isSeleced == true) {
                        phases.add(filterParam.phases.get(i).value);
                        if ("-1".equals(filterParam.phases.get(i).value)) {
                            phases.clear();
                            break;
                        }
                    }
                }
                if (phases.size() > 0) {
                    requestParams.put("fairStage", StringUtil.join(phases, ","));
                }
            }
        } else {
            requestParams.put("isExhibitor", Boolean.valueOf(false));
        }
    }

    /**
     * Holds a row's views, looked up once in findView, so refreshView can bind data without
     * searching the layout again.
     */
    class SupplierViewHolder {
        TextView tvTitle;
        TextView tvLocation;
        TextView tvMainProducts;
        TextView tvCompanyType;
        ImageView ivProductImg1;
        ImageView ivProductImg2;
        ImageView ivProductImg3;
        ImageView ivProductImg4;
        ImageView ivClass1;
        ImageView ivClass2;
        ImageView ivClass3;
        ImageView ivClass4;


    }

    /**
     * Appends one page of results. The flag is reopened first and closed again when the page has
     * fewer than pageSize shops, which marks the last page: 13 shops close it and 20 keep it open.
     * A null list leaves it open.
     */
    private void updateListView(List<ShopSearchDTO> list, Map<String, List<ProductSearchDTO>> productMap) {
        canLoad = true;
        if (list != null && list.size() < pageSize) {
            canLoad = false;
        }
        mAdapter.addProduct(productMap);
        mAdapter.addListData(list);

        if (mAdapter.getCount() == 0) {
            // The adapter is still empty after appending only when the first page brought no
            // shops, and only then is the message set, naming the search text.
            tvEmpty.setText("Sorry!\nNo suppliers found for " + this.searchFilter.getSearchWhat() + ".");
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * List adapter over ShopSearchDTO rows, plus product previews keyed by seller id as a string.
     */
    public class SupplierAdapter extends ViewHolderListAdapter<ShopSearchDTO, SupplierViewHolder> {
        /**
         * Grows with every page and is not cleared here; putAll replaces a seller's list when a
         * later page sends the same key.
         */
        private Map<String, List<ProductSearchDTO>> productMap = new HashMap<String, List<ProductSearchDTO>>();

        public SupplierAdapter(Context context) {
            super(context);
        }

        public void addProduct(Map<String, List<ProductSearchDTO>> pMap) {
            if (pMap != null) {
                productMap.putAll(pMap);
            }
        }

        @Override
        protected void refreshView(final int position, ShopSearchDTO shopSearchDTO, View view, SupplierViewHolder supplierViewHolder) {
            supplierViewHolder.tvTitle.setText(Html.fromHtml("" + shopSearchDTO.getCompanyEnName()));
            supplierViewHolder.tvMainProducts.setText(Html.fromHtml("" + shopSearchDTO.getMainProducts()));
            supplierViewHolder.tvCompanyType.setText("" + shopSearchDTO.getCompanyTypeEnName());

            // The logo holds comma-separated icon paths; a null logo becomes "", which splits into
            // one empty piece that matches nothing. Each known badge file name is matched by
            // substring in any piece, so "a/goldenMem-S.png,b/realConfirm-S.png" shows ivClass1
            // and ivClass3.
            String[] icons = (shopSearchDTO.getLogo() == null ? "" : shopSearchDTO.getLogo()).split(",");
            supplierViewHolder.ivClass1.setVisibility(View.GONE);
            supplierViewHolder.ivClass2.setVisibility(View.GONE);
            supplierViewHolder.ivClass3.setVisibility(View.GONE);
            supplierViewHolder.ivClass4.setVisibility(View.GONE);

            if (icons != null) {
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i].indexOf("goldenMem-S.png") != -1) {
                        supplierViewHolder.ivClass1.setVisibility(View.VISIBLE);
                    }
                    if (icons[i].indexOf("auditSupplier-S.png") != -1) {
                        supplierViewHolder.ivClass2.setVisibility(View.VISIBLE);
                    }
                    if (icons[i].indexOf("realConfirm-S.png") != -1) {
                        supplierViewHolder.ivClass3.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The fourth badge depends only on the fair number being non-null, not on the logo.
            if (shopSearchDTO.getFairNo() != null) {
                supplierViewHolder.ivClass4.setVisibility(View.VISIBLE);
            }


            supplierViewHolder.ivProductImg1.setVisibility(View.GONE);
            supplierViewHolder.ivProductImg2.setVisibility(View.GONE);
            supplierViewHolder.ivProductImg3.setVisibility(View.GONE);
            supplierViewHolder.ivProductImg4.setVisibility(View.GONE);
            // Previews are looked up in productMap by the seller id as text, and at most the first
            // four products are shown, one image each, in slots 1 to 4.
            Integer sellerId = shopSearchDTO.getSellerId();
            if (sellerId != null) {
                List<ProductSearchDTO> pList = productMap.get(String.valueOf(sellerId));
                if (pList != null) {
                    for (int i = 0; i < pList.size(); i++) {
                        if (i >= 4) {
                            break;
                        }
                        ProductSearchDTO pData = pList.get(i);
                        // Only the first comma-separated image URL is used; a null imgs value
                        // becomes "", so imgs[0] is the empty string.
                        String[] imgs = (pData.getImgs() == null ? "" : pData.getImgs()).split(",");
                        if (i == 0) {
                            supplierViewHolder.ivProductImg1.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(imgs[0], supplierViewHolder.ivProductImg1, ImageLoaderUtil.getDefaultOptionCustom());
                        } else if (i == 1) {
                            supplierViewHolder.ivProductImg2.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(imgs[0], supplierViewHolder.ivProductImg2, ImageLoaderUtil.getDefaultOptionCustom());
                        } else if (i == 2) {
                            supplierViewHolder.ivProductImg3.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(imgs[0], supplierViewHolder.ivProductImg3, ImageLoaderUtil.getDefaultOptionCustom());
                        } else if (i == 3) {
                            supplierViewHolder.ivProductImg4.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.displayImage(imgs[0], supplierViewHolder.ivProductImg4, ImageLoaderUtil.getDefaultOptionCustom());
                        }
                    }
                }
            }
        }

        @Override
        protected View getConvertView(ShopSearchDTO shopSearchDTO, LayoutInflater layoutInflater, int position) {
            // Each row is inflated without a parent view group.
            return layoutInflater.inflate(R.layout.item_search_supplier, null);
        }

        @Override
        protected SupplierViewHolder getHolder() {
            return new SupplierViewHolder();
        }

        @Override
        protected void findView(View view, SupplierViewHolder supplierViewHolder, ShopSearchDTO shopSearchDTO) {
            // Fills the holder with every view of the row layout that refreshView binds.
            supplierViewHolder.ivProductImg1 = (ImageView) view.findViewById(R.id.iv_product_img1);
            supplierViewHolder.ivProductImg2 = (ImageView) view.findViewById(R.id.iv_product_img2);
            supplierViewHolder.ivProductImg3 = (ImageView) view.findViewById(R.id.iv_product_img3);
            supplierViewHolder.ivProductImg4 = (ImageView) view.findViewById(R.id.iv_product_img4);
            supplierViewHolder.tvMainProducts = (TextView) view.findViewById(R.id.tv_main_products);
            supplierViewHolder.tvCompanyType = (TextView) view.findViewById(R.id.tv_company_type);
            supplierViewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            supplierViewHolder.tvLocation = (TextView) view.findViewById(R.id.tv_location);
            supplierViewHolder.ivClass1 = (ImageView) view.findViewById(R.id.iv_class1);
            supplierViewHolder.ivClass2 = (ImageView) view.findViewById(R.id.iv_class2);
            supplierViewHolder.ivClass3 = (ImageView) view.findViewById(R.id.iv_class3);
            supplierViewHolder.ivClass4 = (ImageView) view.findViewById(R.id.iv_class4);

        }

    }
}
