/*
 * Stand-in for com.umeng.message.UmengNotificationClickHandler (Umeng push SDK): what a tap on a shown push
 * notification does. Every message of this stand-in opens as a custom action, which the app handles itself.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
