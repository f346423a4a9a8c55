/*
 * Turns a ViewPager into an auto-advancing carousel that appears endless. The CycleAdapter reports
 * Integer.MAX_VALUE pages and maps each position onto its view list by modulo, so paging keeps
 * moving forward through repeating indexes. Timing runs through one CycleHandler on the UI thread:
 * start queues a start message, which refreshes the adapter and begins a chain of flip messages;
 * each flip advances currentItem by one and requeues itself five seconds on. The page-change
 * listener feeds the handler, recording the selected position and pausing the chain while the user
 * drags. Window detach and attach drop and restore that chain, and initViewPagerScroll installs a
 * fixed-duration scroller by reflection before calling start.
 */
package com.bradelor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 带循环功能的ViewPager
 */
public class CantonCycleViewPager extends ViewPager {
	private static final String TAG = CantonCycleViewPager.class.getSimpleName();

	// 默认的滚动时长
	public static final Integer DETAULT_DURATION = 500;
	// 默认的起始页位置
	public static final Integer DETAUL_POS = 9999;

	/**
	 * Last real (modulo) index reported to the adapter; -1 means none yet, so the first selection
	 * always reaches onPageSelected, because a normalized index is never negative.
	 */
	private int lastPos = -1;

	/**
	 * While true, the handler drops every message except MSG_PAGE_START; start sets it back to
	 * false.
	 */
	private boolean loading = false;

	private CycleHandler mHandler = new CycleHandler();

	public CantonCycleViewPager(Context context) {
		super(context);
        init(context);
	}

	public CantonCycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context);
	}

    private void init(Context context) {
        setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Set on detach when a flip or start message was still queued, so attaching again resumes
     * autoplay through MSG_BREAK_SILENT, which schedules a flip after MSG_DELAY.
     */
    private boolean resumeOnAttach = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            mHandler.sendEmptyMessage(CycleHandler.MSG_BREAK_SILENT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Must be read before the queue is cleared on the next line, or pending messages would
        // always look absent and autoplay would not resume on reattach.
        resumeOnAttach = mHandler.hasMessages(CycleHandler.MSG_UPDATE_IMAGE) || mHandler.hasMessages(CycleHandler.MSG_PAGE_START);
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

	/**
	 * 对ViewPager添加一些属性，让它更符合当前需求
	 */
    public void initViewPagerScroll() {
        try {
            // Reaches the private mScroller field of the support ViewPager; if that lookup or the
            // assignment throws, the exception is logged and start is skipped, so autoplay does
            // not begin from here.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(getContext());
            mScroller.set(this, scroller);
            start();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
	
	/**
	 * 开始播放
	 */
	public void start(){
		// Lets the handler act on flip and pause messages again.
		loading = false;
		// MSG_PAGE_START fires after 500 ms. It refreshes the adapter and schedules the first
		// automatic flip one second later.
		mHandler.sendEmptyMessageDelayed(CycleHandler.MSG_PAGE_START, DETAULT_DURATION);
	}
	
    private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if(null!=getAdapter()&&getAdapter() instanceof  CycleAdapter){
                CycleAdapter adapter=(CycleAdapter)getAdapter();
                // Example: position 10002 with 3 views gives realPosition 0; the negative branch
                // covers the negative remainder that Java's % yields for a negative position.
                int realSize=adapter.getRealSize();
                int realPosition=position%(realSize);
                if(realPosition<0) realPosition=realPosition+realSize;
                if(realPosition!=lastPos){
                    adapter.onPageSelected(realPosition);
                    lastPos = realPosition;
                    // Sends the raw pager position, not the real index, so the next automatic flip
                    // continues from wherever the user's swipe left the pager.
                    mHandler.sendMessage(Message.obtain(mHandler, CycleHandler.MSG_PAGE_CHANGED, position, 0));
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
            // MSG_KEEP_SILENT schedules nothing, which pauses autoplay. Any other state schedules a
            // flip in 5 s.
            case SCROLL_STATE_DRAGGING:// 手势滑动
                mHandler.sendEmptyMessage(CycleHandler.MSG_KEEP_SILENT);
                break;
            default:// 界面切换
                mHandler.sendEmptyMessageDelayed(CycleHandler.MSG_UPDATE_IMAGE, CycleHandler.MSG_DELAY);
                break;
            }
        }

    };
	
	/**
	 * Handler
	 */
	private class CycleHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE  	= 1;
		protected static final int MSG_KEEP_SILENT   	= 2;
		protected static final int MSG_BREAK_SILENT  	= 3;
		protected static final int MSG_PAGE_CHANGED  	= 4;
		protected static final int MSG_PAGE_START  		= 5;
		
		/**
		 * Gap between automatic flips, and also the resume delay after a drag ends or after the
		 * view is attached again.
		 */
		protected static final long MSG_DELAY 			= 5000;
		/**
		 * Wait between the adapter refresh in MSG_PAGE_START and the first flip.
		 */
		protected static final long MSG_START_DELAY 	= 1000;
		
		/**
		 * Raw pager position the next flip starts from; it begins at DETAUL_POS and follows every
		 * position sent in MSG_PAGE_CHANGED.
		 */
		private int currentItem = DETAUL_POS;
		
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Handled even while loading is true; getAdapter must already be set when this message
			// arrives.
			if(msg.what == MSG_PAGE_START){
				getAdapter().notifyDataSetChanged();
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_START_DELAY);
			}else if(!loading){
				// A flip that finds another flip queued removes it first, so only one flip chain
				// survives; without this the extra flips queued on each scroll-state change would
				// stack and pages would turn faster than every 5 s.
				if (msg.what == MSG_UPDATE_IMAGE && mHandler.hasMessages(MSG_UPDATE_IMAGE))
					mHandler.removeMessages(MSG_UPDATE_IMAGE);
				switch (msg.what) {
				case MSG_PAGE_CHANGED:
					// 记录当前的页号，避免播放的时候页面显示不正确。
					currentItem = msg.arg1;
					break;
				case MSG_KEEP_SILENT:
					// 只要不发送消息就暂停了
					mHandler.removeMessages(MSG_UPDATE_IMAGE);
					break;
				case MSG_BREAK_SILENT:
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				case MSG_UPDATE_IMAGE:
					// Example: after a swipe lands on 10002, this flip moves to 10003;
					// setCurrentItem then fires onPageSelected, which sends the same position back
					// as MSG_PAGE_CHANGED.
					currentItem++;
					setCurrentItem(currentItem);
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 对PagerAdapter做一些定制，将传入的View引用列表根据当前的页面位置添加到对应的View中。
	 */
	public static abstract class CycleAdapter extends PagerAdapter {
		/**
		 * Shared list of page views; every pager position maps onto it, so one View instance
		 * serves many positions.
		 */
		protected List<View> views;
		
        public List<View> getViews() {
			return views;
		}

		public void setViews(List<View> views) {
			this.views = views;
		}

		@Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Intentionally does nothing; instantiateItem detaches a view from its current parent
         * before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
        	// Integer.MAX_VALUE pages let the pager keep moving forward; real indexes come from
        	// the modulo in instantiateItem and in the pager's onPageSelected.
        	return Integer.MAX_VALUE;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            // With a null or empty list nothing is added and null is returned.
            if(null != views && views.size() != 0){
                int realPosition = position % views.size();
                if (realPosition < 0)
                	realPosition = realPosition + views.size();
                v = views.get(realPosition);
                // A view can have only one parent, so it is removed from wherever it sits,
                // possibly this same container, before being added.
                ViewParent vp = v.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(v);
                }
                container.addView(v);
            }
            return v;
        }
		
		/**
		 * Receives the real index, from 0 to getRealSize() - 1, and only when it differs from the
		 * last one reported.
		 */
		public abstract void onPageSelected(int position);
        
        public int getRealSize() {
            return views.size();
        }
	}
	
	/**
	 * 固定ViewPager翻页时的滚动时长。
	 */
	private class ViewPagerScroller extends Scroller {
		private int mScrollDuration = DETAULT_DURATION;

		public ViewPagerScroller(Context context) {
			super(context);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public ViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		/**
		 * Both overloads ignore any requested duration and scroll for mScrollDuration, 500 ms, so
		 * every scroll the pager starts, automatic or after a swipe, takes the same time.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mScrollDuration);
		}
	}

}
