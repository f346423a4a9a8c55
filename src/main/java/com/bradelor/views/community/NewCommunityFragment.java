/*
 * Lists the newest community posts from "sns/newSns.cf" in pages, adding one CommunityItem per
 * record to a LinearLayout inside a pull-to-refresh scroll view. The layout is inflated once and
 * cached, so paging state survives repeated onCreateView calls. A pull from either end sleeps 800
 * ms on a background thread and then, on the main thread, calls loadData. A pull down reloads from
 * the start and a pull up appends the next page. The page and isLoading fields link the listener
 * to the HTTP callbacks, and isLoading makes a pull do nothing while a request is pending.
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

public class NewCommunityFragment extends BaseFragment {

    public static final String TAG = "NewCommunity";
    private View view;
    private CantonPullToRefreshScrollView cantonPullToRefreshScrollView;
    private LinearLayout ll_popular;
    private CantonEmptyView cantonEmptyView;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hands back the existing view so items and page survive, and initView is not run twice on
        // the same layout.
        if(view!=null){
            return view;
        }
        view = inflater.inflate(R.layout.fragment_community_new, container, false);
        initView();
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        ll_popular = (LinearLayout) view.findViewById(R.id.ll_popular);
        cantonPullToRefreshScrollView = (CantonPullToRefreshScrollView) view.findViewById(R.id.cantonPullToRefreshScrollView);
        // Pull-to-refresh is allowed from the top and from the bottom, and both end in the same
        // listener.
        cantonPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        cantonPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The background step is only an 800 ms delay. The view work waits for
                // onPostExecute on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            // An interrupt is swallowed, so the delay may be shorter but the load
                            // still runs.
                            Thread.sleep(800L);
                        } catch (InterruptedException e) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The spinner is stopped first, so it never stays visible when the checks
                        // below return early.
                        cantonPullToRefreshScrollView.onRefreshComplete();
                        // A pending request has not yet advanced page, so a second call now would
                        // fetch the same page twice.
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
     * page is the number of non-empty pages shown since the last refresh. pageSize is the record
     * count asked for per request.
     */
    private int page = 0;
    private int pageSize = 5;
    private boolean isLoading = false;

    /**
     * A refresh clears all items and sets page to 0 before posting. Otherwise page is left as it
     * is: with page at 1, the request asks for page 2. getActivity() must not be null here.
     */
    public void loadData(boolean isRefresh) {
        Log.i(TAG, "loadData:"+isRefresh);
        if(isRefresh){
            ll_popular.removeAllViews();
            page = 0;
        }
        // Any loader still shown by an earlier call is dismissed before a new one appears.
        closeLoading();
        showLoading();
        isLoading = true;
        RequestParams requestParams = new RequestParams();
        // Sends page + 1 because page counts pages already loaded, so the first request is page 1.
        requestParams.put("page", page + 1);
        requestParams.put("pageSize", pageSize);
        HttpUtil.post(getActivity().getApplication(), "sns/newSns.cf", requestParams, new CantonAsyncHttpResponseHandler<SnsPromotionJsonResult>(getActivity(), SnsPromotionJsonResult.class) {
            @Override
            public void success(SnsPromotionJsonResult snsPromotionJsonResult) {
                try {
                    closeLoading();
                    // A null or empty list means no new page, and page keeps its value.
                    if (snsPromotionJsonResult.getData() != null && snsPromotionJsonResult.getData().size() > 0) {
                        for (int i = 0; i < snsPromotionJsonResult.getData().size(); i++) {
                            final SnsPromotionDTO snsPromotionDTO = snsPromotionJsonResult.getData().get(i);
                            CommunityItem communityItem = new CommunityItem(getContext());
                            // initData returning false keeps that record off the screen.
                            if (communityItem.initData(snsPromotionDTO)) {
                                ll_popular.addView(communityItem);
                            }
                            communityItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), CommunityDetailActivity.class);
                                    // Each click handler holds its own final record, so the ID
                                    // sent matches the tapped item.
                                    intent.putExtra("ID", snsPromotionDTO.getId());
                                    transferActivity(intent);
                                }
                            });
                        }
                        // Counted per non-empty response, even if initData rejected some items.
                        page++;
                        cantonEmptyView.setVisibility(View.GONE);
                    } else {
                        // With page at 0 nothing is on screen, so the empty view is shown. On
                        // later pages the existing list stays.
                        if (page == 0) {
                            cantonEmptyView.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clearing the flag in finally keeps a thrown exception from blocking all
                    // later pulls.
                    isLoading = false;
                }
            }

            @Override
            public void failure(SnsPromotionJsonResult messageJsonResult) {
                super.failure(messageJsonResult);
                closeLoading();
                isLoading = false;
                // Only a failure with no pages loaded since the last refresh shows the empty view.
                if (page == 0) {
                    cantonEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
