package com.bradelor.slideview;

/**
 * 描述：滚动事件监听器.
 */
public interface AbOnScrollListener{
	
	/**
	 * 向左滚动
	 */
	public void onScrollToLeft();
	
	/**
	 * 向右滚动
	 */
	public void onScrollToRight();
	
	/**
	 * 滚动
	 */
	public void onScroll(int currentItem);
	
	/**
	 * 停止滚动
	 */
	public void onScrollStoped();
}
