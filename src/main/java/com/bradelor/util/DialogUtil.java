/*
 * Shows CantonDialog prompts through its Builder. One overload takes only a message, and the other
 * adds two button labels with a callback for each. Both catch any exception thrown while building
 * or showing and only print its stack trace, so a dialog that fails to appear never reaches the
 * caller as an error.
 */
package com.bradelor.util;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.bradelor.widget.CantonDialog;

/**
 * 对话框工具类
 */
public class DialogUtil {
    /**
     * 单按钮提示对话框
     */
    public static void alert(Context context, String message) {
        try {
            CantonDialog.Builder builder = new CantonDialog.Builder(context);
            builder.setMessage(message);
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 双按钮提示对话框
     */
    public static void alert(FragmentActivity context, final String message, final String leftText,
                             final String rightText, final CantonDialog.Callback leftCallback, final CantonDialog.Callback rightCallback) {
        try {
            // Labels and callbacks are passed straight to the builder, so any null here is handled
            // by CantonDialog.
            CantonDialog.Builder builder = new CantonDialog.Builder(context);
            builder.setMessage(message);
            builder.setLeftText(leftText);
            builder.setRightText(rightText);
            builder.setLeftCallback(leftCallback);
            builder.setRightCallback(rightCallback);
            builder.create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
