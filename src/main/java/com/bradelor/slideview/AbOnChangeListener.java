/*
 * A callback that receives the new current item index when it changes.
 */
package com.bradelor.slideview;

/**
 * 描述：滚动条改变事件监听器
 */
public interface AbOnChangeListener{
	public void onChange(int currentItem);
}
