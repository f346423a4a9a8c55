/*
 * Placeholder shown when there is no data: a text line and an image inflated from
 * cantont_empty_view, both optionally set from the CantonEmptyView styled attributes in layout
 * XML.
 */
package com.bradelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;

/**
 * 显示空数据的时候的View
 */
public class CantonEmptyView extends LinearLayout {
// ---------------------------- 成员变量 ----------------------------
    private TextView tv_empty;
    private ImageView iv_img;
// ---------------------------- 公共方法 ----------------------------
    public CantonEmptyView(Context context) {
        this(context, null);
    }

    public CantonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.cantont_empty_view, this);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        // Instances built in code pass no attributes and keep the layout's own text and image.
        if (null != attrs)
            init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CantonEmptyView);
        // Attribute index 0 is the text and index 1 the drawable; when no drawable is given the
        // layout's image stays.
        String text = a.getString(0);
        setEmptyText(text);
        Drawable drawable =a.getDrawable(1);
        if(drawable != null){
            iv_img.setImageDrawable(drawable);
        }
        a.recycle();
    }

    public void setEmptyText(String text) {
        // Null is shown as an empty string.
        tv_empty.setText(null == text ? "" : text);
    }
}
