/*
 * Builds a message dialog with up to two buttons from the canton_dialog layout and style. The
 * Builder collects a message, button labels and callbacks, and create inflates the layout and
 * wires the buttons. Every button cancels the dialog before its callback, if any, runs. With
 * neither label set only the left button remains, keeping its layout text and simply cancelling.
 */
package com.bradelor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradelor.R;

/**
 * 自定义的Dialog
 */
public class CantonDialog extends Dialog {
	
    public CantonDialog(Context context) {
        super(context);
    }

    public CantonDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Action run after a button has cancelled the dialog.
     */
    public interface Callback {
        void execute();
    }
    
    /** Builder模式构建类 */
    public static class Builder {
        private Context context;

        private String message;
        private String leftText;
        private String rightText;

        /** 左侧按钮对应的回调 */
        private Callback leftCallback;
        /** 右侧按钮对应的回调 */
        private Callback rightCallback;

        /**
         * The context is used to resolve string resources, to get the inflater and to create the
         * dialog itself.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftCallback(Callback leftCallback) {
            this.leftCallback = leftCallback;
            return this;
        }

        public Builder setRightCallback(Callback rightCallback) {
            this.rightCallback = rightCallback;
            return this;
        }

        /**
         * Resolves the resource id at once through the builder's context; a later setMessage call
         * of either kind replaces the result.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message).toString();
            return this;
        }
        
        public CantonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CantonDialog dialog = new CantonDialog(context, R.style.canton_dialog);
            View layout = inflater.inflate(R.layout.canton_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            tvMessage.setText(message);
            // Neither label set: the left button keeps its layout text, only cancels and ignores
            // leftCallback, while the right button and the divider are hidden.
            if(null == leftText && null == rightText){
            	TextView tv_left = ((TextView) layout.findViewById(R.id.tv_left));
            	tv_left.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    dialog.cancel();
	                }
	            });
            	layout.findViewById(R.id.tv_right).setVisibility(View.GONE);
            	layout.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            }else{
                // Here leftText may be null while rightText is set; setText(null) then shows empty
                // text on the left button.
                TextView tv_left = ((TextView) layout.findViewById(R.id.tv_left));
            	tv_left.setText(leftText);
            	tv_left.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	// The dialog closes on every tap, whether or not a callback was set.
	                	dialog.cancel();
	                    if (null != leftCallback)
	                        leftCallback.execute();
	                }
	            });
                TextView tv_right = ((TextView) layout.findViewById(R.id.tv_right));
            	tv_right.setText(rightText);
            	// No right text (a forced update): only the left button shows.
            	if (null == rightText) {
            		tv_right.setVisibility(View.GONE);
            		layout.findViewById(R.id.iv_divider).setVisibility(View.GONE);
            	}
            	tv_right.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	dialog.cancel();
	                    if (null != rightCallback)
	                        rightCallback.execute();
	                }
	            });
            }
            // The dialog is returned without being shown; the caller must call show.
            return dialog;
        }

    }

}
