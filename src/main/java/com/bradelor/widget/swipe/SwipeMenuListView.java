package com.bradelor.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows (made by a BaseSwipViewHolderListAdapter) slide aside under the finger to
 * show a menu; a tap on a menu button goes to the OnMenuItemClickListener.
 */
public class SwipeMenuListView extends ListView {

	/** Swipe to the left: the menu is on the right. */
	public static final int DIRECTION_LEFT = 1;
	/** Swipe to the right: the menu is on the left. */
	public static final int DIRECTION_RIGHT = -1;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mDirection = DIRECTION_LEFT;
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private SwipeMenuLayout mTouchRow;
	private SwipeMenuLayout mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setSwipeDirection(int direction) {
		mDirection = direction;
	}

	int getSwipeDirection() {
		return mDirection;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	void createMenu(SwipeMenu menu) {
		if (mMenuCreator != null) {
			mMenuCreator.create(menu);
		}
	}

	boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		return mOnMenuItemClickListener != null && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipeTouch(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeTouch(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Follows a horizontal drag on a row; true while this list handles the gesture as a swipe.
	 */
	private boolean swipeTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mTouchRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
			// A touch elsewhere closes the row left open.
			if (mOpenRow != null && mOpenRow != mTouchRow && mOpenRow.isOpen()) {
				mOpenRow.close();
				mOpenRow = null;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				// The list drops its own press and scroll of this gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mTouchRow.swipe(dx);
			}
			return mSwiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				mTouchRow.settle();
				mOpenRow = mTouchRow.isOpen() ? mTouchRow : null;
				return true;
			}
			return false;
		}
		return mSwiping;
	}

	public interface OnMenuItemClickListener {
		/**
		 * @return false closes the menu, true keeps it open
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
