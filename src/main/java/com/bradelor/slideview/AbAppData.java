package com.bradelor.slideview;

/**
 * 描述;应用数据.
 */
public class AbAppData {
    // 是否开启日志调试
    public static boolean DEBUG = false;
    
    // 日志超时检测
 	public static boolean mMonitorOpened = false;    //是否开启检测
    
    // 开始写日志的时间
 	public static long startLogTimeInMillis  = 0;    
}
