/*
 * Runs one buyer-to-seller conversation. The seller id arrives as an Intent extra,
 * chat/chatDetail.cf loads the history into a LinearLayout inside a ScrollView, and addChatItem
 * inflates each message as a left or right bubble. Sending posts to chat/chatReply.cf, draws the
 * returned item and re-emits it on a socket.io connection. That connection's listeners answer the
 * server's bind event and render incoming messages on the main thread. initUI runs in a fixed
 * order: views, then the seller id, then the history request and the socket, both of which read
 * that id.
 */
package com.bradelor.views.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.ChatDetailJsonResult;
import com.bradelor.parse.result.ChatItemJsonResult;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ImageLoaderUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.ProfileActivity;
import com.bradelor.vo.ChatItemDTO;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情页面
 */
public class ChatDetailActivity extends BaseActivity implements View.OnLayoutChangeListener {

    public static final String ACTION = "com.bradelor.views.me.ChatDetailActivity.ACTION";

    /**
     * 卖家userId
     */
    public static final String PARAM_SELLER_USER_ID = "sellerUserId";

    private CantonTitleBar titleBar;
    private LinearLayout ll_chats;
    private EditText et_content;
    private ScrollView scrollView;
    /**
     * Stays null when HttpUtil.SOCKET_URL is empty or setup fails early; sendChat and onDestroy
     * check for null before using it.
     */
    private Socket mSocket;

    // 卖家ID
    private String sellerUserId;

    /**
     * Created along with the activity on the main thread. Runnables posted from socket callbacks,
     * which socket.io delivers on its own thread, therefore run where views may be changed.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_detail;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initView();
        // initParam must precede loadData and initSocket, which both read sellerUserId. initView
        // comes first because their callbacks touch titleBar, ll_chats and scrollView.
        initParam();
        loadData();
        initSocket();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            // Closing the socket here stops further message callbacks once the activity is gone.
            mSocket.close();
        }
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_chats = (LinearLayout) findViewById(R.id.ll_chats);
        et_content = (EditText) findViewById(R.id.et_content);

        // Enter on key-up hides the keyboard and sends. Checking ACTION_UP limits each press to
        // one send, because the listener also sees the key-down. Returning false leaves the event
        // unconsumed, so the EditText still handles it normally.
        et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否按向导键，并且是抬起
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(et_content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 发送消息
                    sendChat();
                }
                return false;
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Layout changes of the scroll view, such as the keyboard resizing it, scroll back to the
        // newest message through onLayoutChange.
        scrollView.addOnLayoutChangeListener(this);
        // Keeps the keyboard closed when the page opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 发送消息
     */
    private void sendChat() {
        // Input that StringUtil.isEmpty rejects raises an alert, and no request is made.
        if (StringUtil.isEmpty(et_content.getText().toString())) {
            alert("Content cannot be null.");
        } else {
            showLoading();
            RequestParams params = new RequestParams();
            params.put("userId", sellerUserId);
            params.put("content", et_content.getText().toString());
            // The message is posted over HTTP first. The server's reply carries the stored item,
            // and that item is what gets drawn and broadcast.
            HttpUtil.post(getApplication(), "chat/chatReply.cf", params, new CantonAsyncHttpResponseHandler<ChatItemJsonResult>(this, ChatItemJsonResult.class) {
                @Override
                public void success(ChatItemJsonResult jsonResult) {
                    ChatItemDTO chatItemDTO = jsonResult.getData();
                    // A returned item is drawn and emitted only when present. The input is still
                    // cleared and the loading indicator closed when data is null.
                    if (chatItemDTO != null) {
                        addChatItem(chatItemDTO);
                        scrollToBottom();

                        try {
                            // Gson turns the DTO into a JSON string, which becomes an org.json
                            // JSONObject for the emit. The message listener in initSocket parses
                            // this same shape back.
                            JSONObject jsonObject = new JSONObject(GsonUtil.ser(chatItemDTO));
                            if (mSocket != null) {
                                // The sender's own bubble has already been added above, so this
                                // emit only forwards the message over the connection.
                                mSocket.emit("message", jsonObject);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "message send error.", e);
                        }
                    }
                    et_content.setText("");
                    closeLoading();
                }

                @Override
                public void failure(ChatItemJsonResult jsonResult) {
                    // Failure only closes the loading indicator; the typed text stays in the field
                    // for another try.
                    closeLoading();
                }
            });
        }
    }

    /**
     * 初始化Socket
     */
    private void initSocket() {
        try {
            // An empty SOCKET_URL disables live updates: mSocket stays null, and the page works
            // from HTTP alone.
            if (!StringUtil.isEmpty(HttpUtil.SOCKET_URL)) {
                mSocket = IO.socket(HttpUtil.SOCKET_URL);
                // Incoming messages arrive off the main thread. The JSON payload in args[0] is
                // parsed to ChatItemDTO on that thread, and the view work is posted to mHandler.
                mSocket.on("message", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        JSONObject jsonObject = (JSONObject) args[0];
                        final ChatItemDTO chatItemDTO = GsonUtil.getObject(jsonObject.toString(), ChatItemDTO.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addChatItem(chatItemDTO);
                                scrollToBottom();
                            }
                        });
                    }
                });

                // When the server emits bind, the client answers with the seller id, its own user
                // id as buyer, direction 0 and the session token.
                mSocket.on("bind", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("sellerUserId", "" + sellerUserId);
                            data.put("buyerUserId", SystemEnv.getUser().userId);
                            data.put("direction", 0);
                            data.put("token", SystemEnv.getToken());
                            mSocket.emit("bind", data);
                        } catch (JSONException e) {
                            Log.e(TAG, "bind error.", e);
                        }
                    }
                });

                // A server-sent close also shuts the socket on the client side.
                mSocket.on("close", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        mSocket.close();
                    }
                });

                // All listeners are registered before connect, so events that arrive right after
                // connecting are handled.
                mSocket.connect();
            }
        } catch (Exception e) {
            // Setup errors are only logged, so a bad socket URL does not stop the history load or
            // HTTP sending.
            Log.e(TAG, "socket init error.", e);
        }
    }

    private void initParam() {
        // Null if the caller passed no extra; ChatActivity supplies it from the tapped row.
        sellerUserId = getIntent().getStringExtra(PARAM_SELLER_USER_ID);
    }

    private void loadData() {
        showLoading();
        RequestParams params = new RequestParams();
        // The current user is sent as buyer and the Intent's id as seller.
        params.put("buyerUserId", SystemEnv.getUser().userId);
        params.put("sellerUserId", sellerUserId);
        HttpUtil.post(getApplication(), "chat/chatDetail.cf", params, new CantonAsyncHttpResponseHandler<ChatDetailJsonResult>(this, ChatDetailJsonResult.class) {
            @Override
            public void success(ChatDetailJsonResult chatDetailJsonResult) {
                updateView(chatDetailJsonResult);
                closeLoading();
            }

            @Override
            public void failure(ChatDetailJsonResult chatDetailJsonResult) {
                super.failure(chatDetailJsonResult);
                closeLoading();
            }
        });
    }

    private void updateView(final ChatDetailJsonResult chatDetailJsonResult) {
        // A null data object leaves the title, the right button and the message list untouched.
        if (chatDetailJsonResult.getData() != null) {
            titleBar.setTitle(chatDetailJsonResult.getData().getUsername());
            titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatDetailActivity.this, ProfileActivity.class);
                    // ProfileActivity receives the id as an int, so the string id is parsed here.
                    // A non-numeric id throws NumberFormatException when the button is tapped.
                    intent.putExtra("userId", Integer.parseInt(chatDetailJsonResult.getData().getUserId()));
                    transferActivity(intent);
                }
            });
            // History is appended in list order, so the first item ends up at the top and
            // scrollToBottom then shows the last.
            if (chatDetailJsonResult.getData().getChatItems() != null && chatDetailJsonResult.getData().getChatItems().size() > 0) {
                List<ChatItemDTO> chatItemDTOs = chatDetailJsonResult.getData().getChatItems();
                for (int i = 0; i < chatItemDTOs.size(); i++) {
                    addChatItem(chatItemDTOs.get(i));
                }
            }
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        // Posting defers the scroll until after the pending layout. Bubbles just added are then
        // measured, and the scroll reaches the real bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void addChatItem(ChatItemDTO chatItemDTO) {
        // ll_chats becomes visible with the first bubble, whether it comes from history, a send or
        // the socket.
        ll_chats.setVisibility(View.VISIBLE);
        View viewItem = null;
        // Direction 0, marked Me, uses the right-hand layout and the buyer photo rule. Direction 1
        // uses the left-hand layout and the seller photo rule. Any other value adds nothing.
        if (chatItemDTO.getDirection() == 0) { // Me
            viewItem = getLayoutInflater().inflate(R.layout.item_reply_right, null);

            // The photo is rewritten on the DTO through ImageLoaderUtil before display, so the DTO
            // holds the resolved value afterwards.
            chatItemDTO.setUserPhoto(ImageLoaderUtil.getBuyerPhoto(chatItemDTO.getUserPhoto()));
            ImageLoaderUtil.displayImage(chatItemDTO.getUserPhoto(), (ImageView) viewItem.findViewById(R.id.iv_head));
            ((TextView) viewItem.findViewById(R.id.tv_name)).setText(chatItemDTO.getUserName());
            ((TextView) viewItem.findViewById(R.id.tv_content)).setText(chatItemDTO.getContent());
            ((TextView) viewItem.findViewById(R.id.tv_date)).setText(chatItemDTO.getSendTime());
            ll_chats.addView(viewItem, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (chatItemDTO.getDirection() == 1) { // Other
            viewItem = getLayoutInflater().inflate(R.layout.item_reply_left, null);

            chatItemDTO.setUserPhoto(ImageLoaderUtil.getSellerPhoto(chatItemDTO.getUserPhoto()));
            ImageLoaderUtil.displayImage(chatItemDTO.getUserPhoto(), (ImageView) viewItem.findViewById(R.id.iv_head));
            ((TextView) viewItem.findViewById(R.id.tv_name)).setText(chatItemDTO.getUserName());
            ((TextView) viewItem.findViewById(R.id.tv_content)).setText(chatItemDTO.getContent());
            ((TextView) viewItem.findViewById(R.id.tv_date)).setText(chatItemDTO.getSendTime());
            ll_chats.addView(viewItem, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Every layout change, such as the keyboard resizing the page, keeps the newest message in
        // view.
        scrollToBottom();
    }
}
