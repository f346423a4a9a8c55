/*
 * Stretches a header ImageView while the content is dragged down at scroll position zero, and
 * animates it back on release. onTouchEvent keeps the gesture state in mStartY, mPulling and the
 * two saved heights. The first stretching move records the header's measured height and its
 * layout-param height; each later move sets the height to the measured height plus half the
 * downward travel; release springs back to the measured height, then restores the layout-param
 * value. Until setHeader is called, every event goes to ScrollView unchanged.
 */
package com.bradelor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView whose header image stretches when the content is pulled down at the top and
 * springs back on release; a pull past TURN_DISTANCE_DP tells the OnTurnListener.
 */
public class CantonPullScrollView extends ScrollView {

	/** The header grows by this share of the finger's travel. */
	private static final float PULL_RATIO = 0.5f;
	/**
	 * Scaled by display density before the check, e.g. 60 × 3.0 = 180 px on a density-3 screen.
	 */
	private static final int TURN_DISTANCE_DP = 60;

	private ImageView mHeader;
	private OnTurnListener mOnTurnListener;
	/**
	 * -1 means no baseline for the gesture yet; it is set back to -1 on up or cancel.
	 */
	private float mStartY = -1;
	private int mHeaderHeight;
	private int mHeaderParamHeight;
	private boolean mPulling;

	public CantonPullScrollView(Context context) {
		super(context);
	}

	public CantonPullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(ImageView header) {
		mHeader = header;
	}

	public void setOnTurnListener(OnTurnListener onTurnListener) {
		mOnTurnListener = onTurnListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// While the content is scrolled, the baseline follows the finger, so dy counts
				// only the travel made after reaching the top.
				if (mStartY < 0 || (getScrollY() != 0 && !mPulling)) {
					mStartY = ev.getY();
				}
				float dy = ev.getY() - mStartY;
				if (getScrollY() == 0 && (dy > 0 || mPulling)) {
					if (!mPulling) {
						mPulling = true;
						mHeaderHeight = mHeader.getHeight();
						mHeaderParamHeight = mHeader.getLayoutParams().height;
					}
					// Example: measured 300 px and the finger 100 px below the baseline give 300 +
					// 50 = 350 px; Math.max keeps a finger moved back above the baseline from
					// shrinking the header.
					setHeaderHeight(mHeaderHeight + (int) (Math.max(dy, 0) * PULL_RATIO));
					// Consuming the move keeps ScrollView from scrolling during the stretch.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mPulling) {
					mPulling = false;
					// Read before springBack starts its animation, so this is the stretched height
					// minus the saved one.
					int grown = mHeader.getLayoutParams().height - mHeaderHeight;
					springBack();
					float density = getResources().getDisplayMetrics().density;
					if (grown > TURN_DISTANCE_DP * density && mOnTurnListener != null) {
						mOnTurnListener.onTurn();
					}
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	private void springBack() {
		// Runs for 200 ms from the current stretched height down to the measured height.
		ValueAnimator animator = ValueAnimator.ofInt(mHeader.getLayoutParams().height, mHeaderHeight);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (animation.getAnimatedFraction() < 1f) {
					setHeaderHeight((Integer) animation.getAnimatedValue());
				} else {
					// Back to the layout's own height (e.g. wrap_content).
					setHeaderHeight(mHeaderParamHeight);
				}
			}
		});
		animator.start();
	}

	public interface OnTurnListener {
		void onTurn();
	}
}
