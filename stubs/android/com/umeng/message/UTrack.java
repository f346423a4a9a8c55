/*
 * Stand-in for com.umeng.message.UTrack (Umeng push SDK): only its alias callback, which the app uses.
 */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
