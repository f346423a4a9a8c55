/*
 * Stand-in for com.umeng.message.tag.TagManager (Umeng push SDK): sets the registered device's push tags. The
 * reply comes on the agent's worker thread, as the service's does.
 */
package com.umeng.message.tag;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executor;

public class TagManager implements ITagManager {

    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    private final PushAgent agent;
    private final SharedPreferences store;
    private final Executor worker;

    public TagManager(PushAgent agent, SharedPreferences store, Executor worker) {
        this.agent = agent;
        this.store = store;
        this.worker = worker;
    }

    /** Replaces the device's tags with these. */
    public void update(final TCallBack callBack, final String... tags) {
        worker.execute(() -> {
            String refusal = agent.getRegistrationId() == null ? "device not registered" : null;
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) {
                    refusal = "empty tag";
                }
            }
            if (refusal != null) {
                callBack.onMessage(false, new Result("fail", refusal));
                return;
            }
            store.edit().putStringSet("tags", new HashSet<>(Arrays.asList(tags))).apply();
            callBack.onMessage(true, new Result("ok", tags.length + " tags"));
        });
    }
}
