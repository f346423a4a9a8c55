/*
 * A callback that receives each raw touch MotionEvent.
 */
package com.bradelor.slideview;

import android.view.MotionEvent;

/**
 * 描述：触屏监听器
 */
public interface AbOnTouchListener{
	public void onTouch(MotionEvent event);
}
