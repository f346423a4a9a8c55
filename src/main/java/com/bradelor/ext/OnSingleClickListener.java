/*
 * Drops any click arriving within delay milliseconds of the previous one and forwards the rest to
 * the subclass's onSingleClick.
 */
package com.bradelor.ext;

import android.view.View;

/**
 * 防止快速重复点击
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    /** 避免快速重复点击的时间间隔 */
	public static final int DELAY_DEFAULT = 500;
	private int delay = DELAY_DEFAULT;
	/** 上一次点击的时间  */
	private long preTime;
	
    public OnSingleClickListener() {
    	
    }
    
    public OnSingleClickListener(int delay) {
    	this();
    	this.delay = delay;
    }

    @Override
    public void onClick(View v) {
        if (!isDoubleClick()) {
            onSingleClick(v);
        }
    }

    /**
     * 点击事件
     * @param v
     */
    protected abstract void onSingleClick(View v);

    /**
     *  判断是否快速双击
     * @return  is or not
     */
    private boolean isDoubleClick() {
        boolean isDouble;
        long lastTime = System.currentTimeMillis();
        // preTime starts at 0, so the first click passes; it is also updated on dropped clicks, so
        // taps 300 ms apart with delay 500 all stay dropped.
        isDouble = (lastTime - preTime) < delay;
        preTime = lastTime;
        return isDouble;
    }
}
