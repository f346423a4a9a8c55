/*
 * Horizontal RecyclerView with AdapterView-style item clicks and optional trailing spacing. A
 * click listener set before any adapter is held in mOnItemClickListener and handed over in
 * setAdapter; set later, it goes straight to the adapter. CantonRecyclerViewAdapterBase stores the
 * listener and attaches a click handler to each row as it binds.
 */
package com.bradelor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class CantonRecyclerView extends android.support.v7.widget.RecyclerView {
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public CantonRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CantonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CantonRecyclerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context ctx) {
        // Every constructor lands here, so the list always starts with a horizontal
        // LinearLayoutManager.
        setOrientation(false);
    }

    /**
     * 设置布局方向，目前始终为水平布局
     * @param isV 未使用
     */
    public void setOrientation(boolean isV) {
        // Each call installs a fresh layout manager, replacing the previous one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
    }

    /**
     * 设置间隔
     * @param spacing 列表项右侧的间隔，最后一项没有
     */
    public void setSpacing(final int spacing) {
        // Each call adds another decoration, and RecyclerView adds up the offsets of all
        // decorations, so calling twice doubles the gaps.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Right-side gap only: with 4 items and spacing 8, positions 0 to 2 get 8 px and
                // position 3 gets 0.
                int pos = parent.getChildPosition(view);
                int spcinVal = spacing;
                Adapter ada = getAdapter();
                if (pos == ada.getItemCount() - 1) {
                    spcinVal = 0;
                }
                outRect.set(0, 0, spcinVal, 0);
            }
        });
    }

    public void setSelection(int position) {

        // Scrolls with animation rather than jumping to the position.
        smoothScrollToPosition(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        // Casts the current adapter, so any adapter set on this view must extend
        // CantonRecyclerViewAdapterBase.
        CantonRecyclerViewAdapterBase adapter = (CantonRecyclerViewAdapterBase) getAdapter();
        if (null == adapter)
            mOnItemClickListener = l;
        else
            adapter.setOnItemClickListener(l);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The held listener is handed over once and then cleared; when one is waiting, the new
        // adapter must extend CantonRecyclerViewAdapterBase for the cast to succeed.
        if (null != mOnItemClickListener) {
            CantonRecyclerViewAdapterBase tmpAdapter =  (CantonRecyclerViewAdapterBase) adapter;
            tmpAdapter.setOnItemClickListener(mOnItemClickListener);
            mOnItemClickListener = null;
        }
    }

    public abstract static class CantonRecyclerViewAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private AdapterView.OnItemClickListener mOnItemClickLitener;
        public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }
        public abstract ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i);

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The listener is checked at bind time, so rows bound before it was set get no handler
            // until they are bound again; subclasses that override this method must call super to
            // keep clicks. The click reports a null parent, id 0 and the position captured at bind
            // time.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(null, holder.itemView, position, 0);
                    }
                });
            }
        }
    }
}
