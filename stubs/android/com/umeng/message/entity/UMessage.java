/*
 * Stand-in for com.umeng.message.entity.UMessage (Umeng push SDK, not served by any registry): a delivered push
 * message, with the fields the app reads.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    /** The sender's key/value pairs (the app's: urlType, urlValue, messageId). */
    public Map<String, String> extra;

    public UMessage(String title, String text, Map<String, String> extra) {
        this.title = title;
        this.text = text;
        this.extra = extra;
    }
}
