/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh), which no registry
 * serves: the members the app calls. A vertical layout holding the refreshable view between two indicator rows;
 * a touch drag at an end the mode allows, past a threshold, fires the refresh listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
     */
    public enum Mode {
        DISABLED(0), PULL_FROM_START(1), PULL_FROM_END(2), BOTH(3);

        private final int ends;

        Mode(int ends) {
            this.ends = ends;
        }

        boolean permitsPullFromStart() {
            return (ends & 1) != 0;
        }

        boolean permitsPullFromEnd() {
            return (ends & 2) != 0;
        }
    }

    /**
     * The library's State also has MANUAL_REFRESHING and OVERSCROLLING; this stub only ever uses
     * these four.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The pull moves the indicator half the finger's way. */
    private static final float FRICTION = 2f;
    /**
     * A fixed threshold here, whereas the library compares the pull with the measured size of its
     * header or footer layout.
     */
    private static final int THRESHOLD_DP = 64;
    private static final String[] LABELS = {null, "Pull to refresh", "Release to refresh", "Loading..."};

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mThreshold;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private float mDownY;
    private boolean mBeingDragged;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = Math.round(THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view was built from this view's attributes, id included: it gets its own.
        mRefreshableView.setId(mRefreshableView instanceof AbsListView ? android.R.id.list : View.NO_ID);
        // Plain text rows, where the library shows loading layouts with an image and a progress
        // indicator.
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        super.addView(mHeader, -1, mHeader.getLayoutParams());
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, mFooter.getLayoutParams());
    }

    private static TextView newIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        indicator.setVisibility(GONE);
        return indicator;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Children given in a layout go into the refreshable view, as with the library. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(mRefreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    /** The end of the pull under way, or of the last one. */
    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public void onRefreshComplete() {
        if (mState == State.REFRESHING) {
            // The indicators hide at once; the library scrolls the header back with an animation.
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mBeingDragged = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mBeingDragged) {
            drag(ev.getY() - mDownY);
        }
        return mBeingDragged;
    }

    /** Gets the events no child takes, and those of a pull once intercepted. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        // The listener runs at once here, whereas the library first smooth-scrolls
                        // to show the refreshing header.
                        setState(State.REFRESHING);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh(this);
                        }
                    } else {
                        setState(State.RESET);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** Starts a pull at an allowed end that is showing, or moves the one under way. */
    private void drag(float dy) {
        if (!mBeingDragged) {
            if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
            } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
            } else {
                return;
            }
            mBeingDragged = true;
        }
        boolean fromStart = mCurrentMode == Mode.PULL_FROM_START;
        int distance = fromStart == dy > 0 ? Math.round(Math.abs(dy) / FRICTION) : 0;
        State state = distance >= mThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (state != mState) {
            setState(state);
        }
        TextView indicator = fromStart ? mHeader : mFooter;
        // The indicator's height grows with the pull; the library instead scrolls the whole layout
        // by that distance.
        indicator.getLayoutParams().height = distance;
        indicator.requestLayout();
    }

    private void setState(State state) {
        mState = state;
        TextView indicator = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
        if (state == State.RESET) {
            mHeader.setVisibility(GONE);
            mFooter.setVisibility(GONE);
        } else {
            indicator.setText(LABELS[state.ordinal()]);
            indicator.setVisibility(VISIBLE);
            if (state == State.REFRESHING) {
                indicator.getLayoutParams().height = mThreshold;
                indicator.requestLayout();
            }
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
    }
}
