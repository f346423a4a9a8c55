/*
 * Shows the signed-in user's conversation list. initUI wires the views, then loadData posts to
 * chat/chatList.cf and updateView replaces the adapter contents with the response. ChatAdapter
 * binds each row through ChatViewHolder and marks unread chats beside the sender name. Tapping a
 * row opens ChatDetailActivity with that row's user id.
 */
package com.bradelor.views.me;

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
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ChatListJsonResult;
import com.bradelor.util.DateUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.ChatListDTO;
import com.bradelor.widget.CantonEmptyView;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

/**
 * 消息列表页面
 */
public class ChatActivity extends BaseActivity {

    private CantonTitleBar titleBar;
    private ListView lv_chats;
    /**
     * Created in initView but attached to lv_chats only by the first updateView call.
     */
    private ViewHolderListAdapter mAdapter;
    private CantonEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // initView must run first because updateView, reached from loadData's callback, uses
        // lv_chats, mAdapter and emptyView.
        initView();
        loadData();
    }

    public void loadData() {
        showLoading();
        RequestParams params = new RequestParams();
        // Both callbacks below close the loading indicator shown above; the request itself sends
        // an empty parameter set.
        HttpUtil.post(getApplication(), "chat/chatList.cf", params, new CantonAsyncHttpResponseHandler<ChatListJsonResult>(this, ChatListJsonResult.class) {
            @Override
            public void success(ChatListJsonResult chatListJsonResult) {
                updateView(chatListJsonResult);
                closeLoading();
            }

            @Override
            public void failure(ChatListJsonResult chatListJsonResult) {
                super.failure(chatListJsonResult);
                closeLoading();
            }
        });
    }

    private void updateView(ChatListJsonResult chatListJsonResult) {
        // The adapter and empty view are attached only on the first response. Until then lv_chats
        // has no adapter, so the empty view is not bound while the request is still loading. Later
        // calls skip this block.
        if (lv_chats.getAdapter() == null) {
            lv_chats.setAdapter(mAdapter);
            lv_chats.setEmptyView(emptyView);
        }
        // Both branches clear first, so a repeated loadData replaces the list rather than
        // appending to it. A null or empty result leaves the adapter empty, and the list then
        // shows the empty view.
        if (chatListJsonResult.getData() == null || chatListJsonResult.getData().size() == 0) {
            mAdapter.clearListData();
        } else {
            mAdapter.clearListData();
            mAdapter.addListData(chatListJsonResult.getData());
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_chats = (ListView) findViewById(R.id.lv_chats);
        emptyView = (CantonEmptyView) findViewById(R.id.emptyView);
        mAdapter = new ChatAdapter(this);
        lv_chats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter directly because this list has no header views; a
                // null item opens nothing.
                ChatListDTO chatListDTO = (ChatListDTO) mAdapter.getItem(position);
                if (chatListDTO != null) {
                    String sellerUserId = chatListDTO.getUserId();
                    Intent intent = new Intent(ChatActivity.this, ChatDetailActivity.class);
                    // The row's user id becomes the seller id that ChatDetailActivity reads in
                    // initParam.
                    intent.putExtra(ChatDetailActivity.PARAM_SELLER_USER_ID, sellerUserId);
                    transferActivity(intent);
                }
            }
        });
    }

    /**
     * Caches one row's widgets: findView fills them once and refreshView writes into them on each
     * bind.
     */
    public class ChatViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_date;
        TextView tv_company;
        TextView tv_content;
    }

    public class ChatAdapter extends ViewHolderListAdapter<ChatListDTO, ChatViewHolder> {

        public ChatAdapter(Context context) {
            super(context);
        }

        @Override
        protected void refreshView(int position, ChatListDTO data, View convertView, ChatViewHolder viewHolder) {
            // A missing photo is replaced on the DTO itself with a drawable-scheme URI for the
            // default avatar. The same displayImage call then handles both cases, and later binds
            // of the same item skip this branch.
            if (StringUtil.isEmpty(data.getUserPhoto())) {
                data.setUserPhoto("drawable://" + R.drawable.avatar_supplier_default);
            }
            ImageLoaderUtil.displayImage(data.getUserPhoto(), viewHolder.iv_head);
            // An isRead of 0 puts a status drawable left of the name as an unread marker. Any
            // other value clears it, so a row view reused from an unread chat does not keep the
            // marker.
            if (data.getIsRead() == 0) {
                viewHolder.tv_name.setCompoundDrawables(ResourceUtil.getDrawable(ChatActivity.this, R.drawable.shape_status_rejected), null, null, null);
            } else {
                viewHolder.tv_name.setCompoundDrawables(null, null, null, null);
            }
            viewHolder.tv_name.setText(data.getUserName());
            viewHolder.tv_company.setText(data.getCompanyName());
            viewHolder.tv_date.setText(DateUtil.strToStrMinute(data.getSendTime()));
            viewHolder.tv_content.setText(data.getContent());
        }

        @Override
        protected View getConvertView(ChatListDTO data, LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.item_chat_list, null);
        }

        @Override
        protected ChatViewHolder getHolder() {
            return new ChatViewHolder();
        }

        @Override
        protected void findView(View convertView, ChatViewHolder viewHolder, ChatListDTO data) {
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }
}
