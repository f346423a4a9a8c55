/*
 * Row of page indicator dots. The count comes from the CantonDotView styled attribute or from
 * setCount; each dot is inflated from canton_dot and its iv_dot view is kept in mDots. setCurPos
 * enables the dot for one position and disables the rest, so the dot drawable can style selected
 * and unselected states.
 */
package com.bradelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bradelor.R;

public class CantonDotView extends LinearLayout {
        private View[] mDots;
        public CantonDotView(Context context) {
            this(context, null);
        }
        public CantonDotView(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflate(context, R.layout.canton_dot_view, this);
            init(attrs);
        }
        private void init(AttributeSet attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CantonDotView);
            // Attribute index 0 is the dot count; when it is absent the row starts with no dots.
            int count = a.getInt(0, 0);
            setCount(count);
            a.recycle();
        }
        public void setCount(int count) {
            // Removes earlier dots so a repeated call rebuilds the row instead of appending to it.
            this.removeAllViews();
            mDots = new View[count];
            for (int i = 0; i < count; i++) {
                View view = inflate(getContext(), R.layout.canton_dot, null);
                mDots[i] = view.findViewById(R.id.iv_dot);
                addView(view);
            }
            invalidate();
        }
        public void setCurPos(int pos) {
            // Positions past the end wrap: with 4 dots, position 6 enables dot 2. Negative
            // positions are not wrapped and leave every dot disabled.
            if (pos >= mDots.length) {
                pos = pos % mDots.length;
            }
            for (int i = 0; i < mDots.length; i++) {
                if (i == pos) {
                    mDots[i].findViewById(R.id.iv_dot).setEnabled(true);
                } else {
                    mDots[i].setEnabled(false);
                }
            }
        }
}
