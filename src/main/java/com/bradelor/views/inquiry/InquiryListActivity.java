/*
 * Lists the user's inquiries page by page and opens the detail screen for a tapped row. Each page
 * request asks for pageSize rows; pulling from the end of the list loads the next page, with the
 * page number derived from how many rows the adapter already holds. The canLoad flag blocks
 * overlapping requests and stops paging once a short page arrives. Returning from the detail
 * screen clears the rows and reloads from the first page.
 */
package com.bradelor.views.inquiry;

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
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.MessageInquiryJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.MessageDTO;
import com.bradelor.widget.CantonTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class InquiryListActivity extends BaseActivity {

    private PullToRefreshListView lvInquiries;
    private InquiryAdapter mAdapter;
    private CantonTitleBar titleBar;
    /**
     * Rows asked for per request; a reply with fewer marks the last page.
     */
    private int pageSize = 20;
    private View emptyView;
    /**
     * Set once the empty view is attached, so it is attached only after the first response.
     */
    private boolean initEmpty = false;
    /**
     * False while a request is running or after the last page, so pulls then only end the refresh
     * animation.
     */
    private boolean canLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inquiry_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Setup and the first request are skipped when the activity is already finishing.
        if (!isFinishing()) {
            initView();
            loadData();
        }
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.ll_empty);
        lvInquiries = (PullToRefreshListView) findViewById(R.id.lv_inquiries);

        // Only a pull at the bottom of the list triggers loading, which serves as load-more rather
        // than refresh.
        lvInquiries.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lvInquiries.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        mAdapter = new InquiryAdapter(getApplicationContext());
        lvInquiries.setAdapter(mAdapter);

        lvInquiries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts a header row before the adapter's rows, so list
                // position 1 is adapter item 0.
                MessageDTO messageDTO = mAdapter.getItem(position - 1);
                String messageId = messageDTO.getMessageId();
                Intent intent = new Intent(InquiryListActivity.this, InquiryDetailActivity.class);
                intent.putExtra(InquiryDetailActivity.PARAM_MESSAGE_ID, messageId);
                transferActivityForResult(intent, InquiryDetailActivity.REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAdapter.clearListData();
        mAdapter.notifyDataSetChanged();
        canLoad = true;
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        if (canLoad) {
            showLoading();
            canLoad = false;
            // The next page follows from the rows held: 0 rows gives page 1, 40 rows gives page 3.
            int Page = mAdapter.getListData().size() / pageSize + 1;
            params.put("page", "" + Page);
            params.put("pageSize", "" + pageSize);
            HttpUtil.post(getApplication(), "message/inquirys.cf", params, new CantonAsyncHttpResponseHandler<MessageInquiryJsonResult>(this, MessageInquiryJsonResult.class) {
                @Override
                public void success(MessageInquiryJsonResult jr) {
                    updateView(jr.getData());
                    closeLoading();
                    lvInquiries.onRefreshComplete();
                }

                @Override
                public void failure(MessageInquiryJsonResult messageInquiryJsonResult) {
                    super.failure(messageInquiryJsonResult);
                    // Re-enabled on failure so the next pull retries the same page.
                    canLoad = true;
                    closeLoading();
                    lvInquiries.onRefreshComplete();
                }
            });
        } else {
            lvInquiries.onRefreshComplete();
        }
    }

    private void updateView(List<MessageDTO> list) {
        canLoad = true;
        // A short page such as 13 rows ends paging; a null list leaves canLoad true.
        if (list != null && list.size() < pageSize) {
            canLoad = false;
        }
        // Attaching the empty view only here keeps it hidden before the first response arrives.
        if (!initEmpty) {
            lvInquiries.setEmptyView(emptyView);
            initEmpty = true;
        }

        mAdapter.addListData(list);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Binds MessageDTO rows to item_inquiry views through cached InquiryViewHolder fields.
     */
    class InquiryAdapter extends ViewHolderListAdapter<MessageDTO, InquiryViewHolder> {

        public InquiryAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, MessageDTO messageDTO, View convertView, InquiryViewHolder holder) {
            holder.tvSubject.setText(messageDTO.getSubject());
            holder.tvName.setText(messageDTO.getReceiverName());
            ImageLoaderUtil.displayImage(ImageLoaderUtil.getSellerPhoto(messageDTO.getReceiverPhoto()), holder.ivHead, ImageLoaderUtil.getOptionCustom(R.drawable.avatar_buyer_default));

            // Calling equals on the constant keeps a null state from throwing; INVISIBLE keeps the
            // status label's space so rows line up.
            if (MessageDTO.MESSAGE_FAILED_STATE.equals(messageDTO.getMessageState())) {
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvStatus.setVisibility(View.INVISIBLE);
            }

            holder.tvDate.setText(DateUtil.strToStr(messageDTO.getCreateTime()));

            // Rows with unread replies get a marker drawable before the subject, and others have
            // it cleared, since row views may be reused.
            if (messageDTO.getUnReadNum() > 0) {
                holder.tvSubject.setCompoundDrawables(ResourceUtil.getDrawable(getContext(), R.drawable.shape_status_rejected), null, null, null);
            } else {
                holder.tvSubject.setCompoundDrawables(null, null, null, null);
            }
        }

        @Override
        protected View getConvertView(MessageDTO d, LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.item_inquiry, null);
        }

        @Override
        protected InquiryViewHolder getHolder() {
            return new InquiryViewHolder();
        }

        @Override
        protected void findView(View convertView, InquiryViewHolder holder, MessageDTO d) {
            holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
        }
    }

    class InquiryViewHolder {
        TextView tvSubject;
        TextView tvName;
        TextView tvStatus;
        TextView tvDate;
        ImageView ivHead;
    }

}
