/*
 * Tests the chat list and one conversation against the Backend's chat server, with a second
 * Socket.IO client in the test acting as the other party. setUp connects that client, answers the
 * server's bind event with a seller bind, and records every message it receives. The test sends
 * from the app and checks the socket got it, then emits from the socket and checks the app shows
 * it. tearDown closes the socket before resetting the Backend, so no connection outlives its test.
 */
package com.bradelor.views.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.net.HttpUtil;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.common.ProfileActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.socket.client.IO;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** The seller's side of the conversation: Lily Chen of Shenzhen Brightway (user 2001) on the stand-in's chat server. */
    private Socket seller;
    /**
     * Socket callbacks add to this list on the client's own threads while the test thread reads
     * it, hence a thread-safe list.
     */
    private final List<Object> toSeller = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        Host.signIn();
        seller = IO.socket(HttpUtil.SOCKET_URL);
        // Listeners are registered before connect so the server's first bind request and any early
        // message are not missed.
        seller.on("bind", args -> seller.emit("bind", json("{\"sellerUserId\":\"2001\",\"direction\":1}")));
        seller.on("message", args -> toSeller.add(args[0]));
        seller.connect();
    }

    @After
    public void tearDown() {
        seller.close();
        Backend.reset();
    }

    @Test
    public void listToConversationSendAndLiveReply() throws Exception {
        ChatActivity chats = Host.openFromMeTab(R.id.tv_chat);
        ListView list = chats.findViewById(R.id.lv_chats);
        // The adapter is checked for null first because the wait may poll before the list has one.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Please send your delivery address.", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertNotNull(((TextView) row.findViewById(R.id.tv_name)).getCompoundDrawables()[0]);

        list.performItemClick(row, 0, 0);
        ChatDetailActivity chat = Host.startNext();
        LinearLayout items = chat.findViewById(R.id.ll_chats);
        // Besides the three loaded messages, both users must be bound on the chat server,
        // otherwise the send below would not reach the socket.
        assertTrue(Host.idleUntil(() -> items.getChildCount() == 3 && Backend.chatBound("1001") && Backend.chatBound("2001"), 10000));
        assertEquals("Lily Chen", ((TextView) chat.findViewById(R.id.tv_bar_title)).getText().toString());

        EditText message = chat.findViewById(R.id.et_content);
        message.setText("Our address: 1 Dock Road, Felixstowe.");
        // Releasing Enter sends; afterwards the field must be empty, the fourth bubble shown, one
        // socket message received and an HTTP reply recorded.
        message.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Host.idleUntil(() -> items.getChildCount() == 4 && toSeller.size() == 1, 10000));
        assertEquals("2001", Backend.requests("chat/chatReply.cf").get(0).get("userId"));
        assertEquals("Our address: 1 Dock Road, Felixstowe.", new JSONObject(toSeller.get(0).toString()).getString("content"));
        assertEquals("", message.getText().toString());

        // Addressed to user 1001, the signed-in buyer bound above; it must appear live as the
        // fifth child, at index 4.
        seller.emit("message", json("{\"buyerUserId\":\"1001\",\"content\":\"Samples go out tomorrow.\"}"));
        assertTrue(Host.idleUntil(() -> items.getChildCount() == 5, 10000));
        assertEquals("Samples go out tomorrow.", ((TextView) items.getChildAt(4).findViewById(R.id.tv_content)).getText().toString());

        // The title bar's right text opens the other party's profile, passing the user id as an
        // int extra.
        Host.click(chat.findViewById(R.id.tv_right));
        ProfileActivity profile = Host.startNext();
        assertEquals(2001, profile.getIntent().getIntExtra(ProfileActivity.PARAM_USER_ID, -1));
    }

    /**
     * Turns the checked exception of JSONObject into an unchecked one so it can be called inside
     * the socket listener lambda.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
