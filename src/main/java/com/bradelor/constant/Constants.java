/*
 * Integer source-type codes 1 to 3, with receive (0) and open (1) sub-codes named for source types
 * 2 and 3.
 */
package com.bradelor.constant;

public class Constants {

    public static final int SOURCE_TYPE_HOME = 1;

    public static final int SOURCE_TYPE_IBEACON = 2;
    public static final int SOURCE_TYPE_IBEACON_RECEIVE = 0;
    public static final int SOURCE_TYPE_IBEACON_OPEN = 1;

    public static final int SOURCE_TYPE_UMENG = 3;
    public static final int SOURCE_TYPE_UMENG_RECEIVE = 0;
    public static final int SOURCE_TYPE_UMENG_OPEN = 1;

}
