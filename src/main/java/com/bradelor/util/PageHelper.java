/*
 * Switches which of a set of child views is visible and keeps one loading view's frame animation
 * in step with its visibility. The constructor looks up each given id under the parent view and
 * stores the views in the given order. showOnlyPage shows one id and hides the rest, showPageNone
 * hides them all, and both go through setViewVisibility. An id that is not in the map, or whose
 * view was not found, is ignored.
 */
package com.bradelor.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bradelor.R;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 辅助切换主页面状态
 * 
 */
public class PageHelper {
	protected LinkedHashMap<Integer, View> pagesContainer = new LinkedHashMap();

	private int[] resIds;
	private View parentView;

	public PageHelper(View pv, int[] paramArrayOfInt) {
		this.resIds = paramArrayOfInt;
		this.parentView = pv;
		init();
	}

	protected View findViewById(int paramInt) {
		return this.parentView.findViewById(paramInt);
	}

	public void hidePage(int paramInt) {
		setViewVisibility(paramInt, View.GONE);
	}

	protected void init() {
		if (resIds != null) {
			for (int i = 0;i<resIds.length;i++) {
				int j = resIds[i];
				// findViewById can return null; setViewVisibility skips such entries.
				this.pagesContainer.put(j, findViewById(j));
			}
		}
	}

	protected void setViewVisibility(int paramInt1, int paramInt2) {
		View localView = (View) this.pagesContainer.get(paramInt1);
		if (localView != null) {
			localView.setVisibility(paramInt2);
			// Only the view with the loading id gets this handling: value 0 (VISIBLE) starts its
			// animation 60 ms later, and any other value stops it and forces GONE, so INVISIBLE
			// also ends up as GONE.
			if (paramInt1 == R.id.loading) {
				ImageView loadView = (ImageView) localView
						.findViewById(R.id.pbLoading);
				if (paramInt2 == 0) {
					final AnimationDrawable animation = (AnimationDrawable) loadView
							.getDrawable();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							animation.start();
						}
					}, 60);
				} else {
					((AnimationDrawable) loadView.getDrawable()).stop(); 
					localView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 隐藏所有根View节点，并显示仅有指定id的节点
	 * 
	 * @param paramInt
	 *            根据id值控制
	 */
	public void showOnlyPage(int paramInt) {
		Iterator localIterator = this.pagesContainer.keySet().iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return;
			}
			Integer id = (Integer) localIterator.next();
			if (id.equals(Integer.valueOf(paramInt))) {
				showPage(id);
			} else {
				hidePage(id);
			}
		}
	}

	/**
	 * 隐藏全部
	 */
	public void showPageNone() {
		Iterator localIterator = this.pagesContainer.keySet().iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				return;
			}
			Integer id = (Integer) localIterator.next();
			hidePage(id);
		}
	}

	public void showPage(int paramInt) {
		setViewVisibility(paramInt, View.VISIBLE);
	}
}
