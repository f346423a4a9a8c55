/*
 * A callback that receives the position of a clicked item.
 */
package com.bradelor.slideview;

/**
 * 描述：条目点击事件监听器
 */
public interface AbOnItemClickListener{
	public void onClick(int position);
}
