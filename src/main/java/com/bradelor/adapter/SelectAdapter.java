/*
 * Lists filter entries as CantonSelectText views built in code, one per cell, each showing its
 * entry's name. No holder is used: getHolder returns null and findView does nothing.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bradelor.vo.filter.FilterEntity;
import com.bradelor.widget.CantonSelectText;

public class SelectAdapter extends ViewHolderListAdapter<FilterEntity, Object> {

    public SelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected void refreshView(int position, FilterEntity item, View view, Object holder) {
        // The cast holds because getConvertView creates only CantonSelectText.
        CantonSelectText textView = (CantonSelectText) view;
        textView.setText(item.name);
    }

    @Override
    protected View getConvertView(FilterEntity item, LayoutInflater inflater, int position) {
        return new CantonSelectText(context);
    }

    @Override
    protected Object getHolder() {
        return null;
    }

    @Override
    protected void findView(View view, Object holder, FilterEntity item) {

    }
}
