package com.bradelor.widget.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of a SwipeMenuListView: the menu buttons lie under the content, which slides aside to
 * show them.
 */
class SwipeMenuLayout extends FrameLayout {

	private View mContentView;
	private LinearLayout mMenuView;
	private int mDirection;
	private int mPosition;
	private boolean mOpen;

	SwipeMenuLayout(Context context, View contentView, final SwipeMenu menu, final SwipeMenuListView listView) {
		super(context);
		mContentView = contentView;
		mDirection = listView.getSwipeDirection();
		mMenuView = new LinearLayout(context);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(context);
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setBackground(item.getBackground());
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// false from the listener closes the menu; true keeps it open.
					if (!listView.onMenuItemClick(mPosition, menu, index)) {
						close();
					}
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		int gravity = mDirection == SwipeMenuListView.DIRECTION_LEFT ? Gravity.RIGHT : Gravity.LEFT;
		// Hidden while the row is closed, so it never shows through the content.
		mMenuView.setVisibility(INVISIBLE);
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	View getContentView() {
		return mContentView;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	boolean isOpen() {
		return mOpen;
	}

	private int menuWidth() {
		int width = 0;
		for (int i = 0; i < mMenuView.getChildCount(); i++) {
			width += mMenuView.getChildAt(i).getLayoutParams().width;
		}
		return width;
	}

	/**
	 * Moves the content by the finger's travel dx from where it rested, within the menu's width.
	 */
	void swipe(float dx) {
		float offset = (mOpen ? -mDirection * menuWidth() : 0) + dx;
		float limit = menuWidth();
		if (mDirection == SwipeMenuListView.DIRECTION_LEFT) {
			offset = Math.max(-limit, Math.min(0, offset));
		} else {
			offset = Math.min(limit, Math.max(0, offset));
		}
		mMenuView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
		mContentView.setTranslationX(offset);
	}

	/**
	 * After a swipe: opens if the content moved past half the menu, else closes.
	 */
	void settle() {
		if (Math.abs(mContentView.getTranslationX()) > menuWidth() / 2) {
			open();
		} else {
			close();
		}
	}

	void open() {
		mOpen = true;
		mMenuView.setVisibility(VISIBLE);
		mContentView.animate().translationX(-mDirection * menuWidth()).setDuration(150).start();
	}

	void close() {
		mOpen = false;
		mContentView.animate().translationX(0).setDuration(150).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (!mOpen) {
					mMenuView.setVisibility(INVISIBLE);
				}
			}
		}).start();
	}

	/** For a recycled row: closed, without animation. */
	void reset() {
		mOpen = false;
		mContentView.animate().cancel();
		mContentView.setTranslationX(0);
		mMenuView.setVisibility(INVISIBLE);
	}
}
