package com.bradelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Pull-to-refresh scroll view that reports the scroll position of its content.
 */
public class CantonPullToRefreshScrollView extends PullToRefreshScrollView {

	private ScrollViewListener scrollViewListener;

	public CantonPullToRefreshScrollView(Context context) {
		super(context);
	}

	public CantonPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs from the super constructor: the listener field is read only when scrolling.
		return new ScrollView(context, attrs) {
			@Override
			protected void onScrollChanged(int x, int y, int oldx, int oldy) {
				super.onScrollChanged(x, y, oldx, oldy);
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(x, y, oldx, oldy);
				}
			}
		};
	}

	public void setOnScrollListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * True when the last pull was from the start (the header), i.e. a refresh rather than a
	 * request for more.
	 */
	public boolean isShownHeader() {
		return getCurrentMode() == Mode.PULL_FROM_START;
	}

	public interface ScrollViewListener {
		void onScrollChanged(int x, int y, int oldx, int oldy);
	}
}
