/*
 * List row with a left label, right text and an optional right arrow, inflated from
 * canton_list_item. Attribute texts are applied only when non-empty, so empty ones keep the
 * layout's own text and visibility, while the arrow attribute either shows or removes the arrow.
 * Setters and getters change or read the texts afterwards.
 */
package com.bradelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.StringUtil;

/**
 * 两边TextView的List布局
 */
public class CantonListItem extends LinearLayout {
    private TextView tvLeft;
    private TextView tvRight;

    private ImageView ivRight;

    public CantonListItem(Context context) {
        this(context, null);
    }

    public CantonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.canton_list_item, this);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ivRight = (ImageView) findViewById(R.id.iv_right);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CantonListItem);
        String leftText = a.getString(0);
        setForTextView(leftText, tvLeft);
        String rightText = a.getString(1);
        setForTextView(rightText, tvRight);
        // Index 2 defaults to false, so the arrow is GONE unless the attribute asks for it.
        boolean bool_img = a.getBoolean(2, false);
        if (bool_img) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.GONE);
        }

        a.recycle();
    }

    private void setForTextView(String val, TextView tv) {
        // An empty value leaves the view as the layout made it rather than hiding it; a non-empty
        // one also makes the view visible in case the layout hid it.
        if (!StringUtil.isEmpty(val)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(val);
        }
    }

    public String getRightText() {
        return tvRight.getText().toString();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    public String getLeftText() {
        return tvLeft.getText().toString();
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    /**
     * Hiding uses INVISIBLE, which keeps the arrow's space, unlike the GONE that init uses for the
     * attribute.
     */
    public void showArrow(boolean flag) {
        if (flag) {
            ivRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

}
