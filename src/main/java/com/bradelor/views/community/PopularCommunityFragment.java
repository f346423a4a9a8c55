/*
 * Loads popular community posts from "sns/popularSns.cf" page by page into a pull-to-refresh list,
 * with each record rendered as a clickable CommunityItem that opens CommunityDetailActivity. The
 * root view is inflated on first use and then reused. A pull from either edge triggers an 800 ms
 * background delay, after which the main thread calls loadData. A pull down reloads from page 1
 * and a pull up fetches the next page. The fields page and isLoading are read by the pull listener
 * and written by loadData and its success and failure callbacks. This keeps a pull from
 * overlapping a running request.
 */
package com.bradelor.views.community;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bradelor.R;
import com.bradelor.fragment.BaseFragment;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.SnsPromotionJsonResult;
import com.bradelor.vo.SnsPromotionDTO;
import com.bradelor.widget.CantonEmptyView;
import com.bradelor.widget.CantonPullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

public class PopularCommunityFragment extends BaseFragment {

    public static final String TAG = "PopularCommunity";
    private View view;
    private CantonPullToRefreshScrollView cantonPullToRefreshScrollView;
    private LinearLayout ll_popular;
    private CantonEmptyView cantonEmptyView;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is reused, so a second call keeps the loaded items and page and skips
        // initView.
        if(view!=null){
            return view;
        }
        view = inflater.inflate(R.layout.fragment_community_popular, container, false);
        initView();
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        ll_popular = (LinearLayout) view.findViewById(R.id.ll_popular);
        cantonPullToRefreshScrollView = (CantonPullToRefreshScrollView) view.findViewById(R.id.cantonPullToRefreshScrollView);
        // Pulls are enabled at both ends of the scroll view and handled by one listener.
        cantonPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        cantonPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only the 800 ms sleep runs off the main thread. onPostExecute then touches the
                // views and starts the request on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            // If interrupted, the sleep ends early and the load continues as
                            // normal.
                            Thread.sleep(800L);
                        } catch (InterruptedException e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The pull animation is finished before any early return, so it never
                        // hangs on screen.
                        cantonPullToRefreshScrollView.onRefreshComplete();
                        // While a request is running, page has not advanced, so loading again
                        // would repeat the same page.
                        if (isLoading) return;
                        // A page left during the wait has no activity to load with.
                        if (getActivity() == null) return;
                        // Header shown means a pull-down: reload from the first page; otherwise load the next page
                        if (cantonPullToRefreshScrollView.isShownHeader()) {
                            loadData(true);
                        } else {
                            loadData(false);
                        }
                    }
                }.execute();
            }
        });
        cantonEmptyView = (CantonEmptyView) view.findViewById(R.id.emptyView);
    }

    /**
     * page holds how many non-empty pages are shown since the last refresh, and 0 means none.
     */
    private int page = 0;
    private int pageSize = 5;
    /**
     * Raised in loadData and lowered in both response callbacks.
     */
    private boolean isLoading = false;

    /**
     * isRefresh true empties the list and sets page to 0, so page 1 is fetched next. False keeps
     * page: with three pages loaded, page 4 is requested. getActivity() is dereferenced, so the
     * fragment must be attached.
     */
    public void loadData(boolean isRefresh) {
        Log.i(TAG, "loadData:"+isRefresh);
        if(isRefresh){
            ll_popular.removeAllViews();
            page = 0;
        }
        // Dismisses a loader possibly left by a previous call before showing a fresh one.
        closeLoading();
        showLoading();
        isLoading = true;

        RequestParams requestParams = new RequestParams();
        // The request is 1-based: page 0 becomes request page 1.
        requestParams.put("page", page + 1);
        requestParams.put("pageSize", pageSize);
        HttpUtil.post(getActivity().getApplication(), "sns/popularSns.cf", requestParams, new CantonAsyncHttpResponseHandler<SnsPromotionJsonResult>(getActivity(), SnsPromotionJsonResult.class) {
            @Override
            public void success(SnsPromotionJsonResult snsPromotionJsonResult) {
                try {
                    closeLoading();
                    // Empty or null data is not counted as a page, so page stays where it was.
                    if (snsPromotionJsonResult.getData() != null && snsPromotionJsonResult.getData().size() > 0) {
                        for (int i = 0; i < snsPromotionJsonResult.getData().size(); i++) {
                            final SnsPromotionDTO snsPromotionDTO = snsPromotionJsonResult.getData().get(i);
                            CommunityItem communityItem = new CommunityItem(getContext());
                            // Only records that initData accepts are placed in the list.
                            if (communityItem.initData(snsPromotionDTO)) {
                                ll_popular.addView(communityItem);
                            }
                            communityItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
                                    // The final captured record gives each item's click its own
                                    // ID.
                                    intent.putExtra("ID", snsPromotionDTO.getId());
                                    transferActivity(intent);
                                }
                            });
                        }
                        // page goes up once per non-empty reply, not once per item added.
                        page++;
                        cantonEmptyView.setVisibility(View.GONE);
                    } else {
                        // The empty view is shown only if no page has loaded since the last
                        // refresh. Later empty pages leave the list as it is.
                        if (page == 0) {
                            cantonEmptyView.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so an exception while adding items cannot leave every
                    // later pull ignored.
                    isLoading = false;
                }
            }

            @Override
            public void failure(SnsPromotionJsonResult messageJsonResult) {
                super.failure(messageJsonResult);
                closeLoading();
                isLoading = false;
                // A failed first page shows the empty view. A failure after that leaves the items
                // already shown on screen.
                if (page == 0) {
                    cantonEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
