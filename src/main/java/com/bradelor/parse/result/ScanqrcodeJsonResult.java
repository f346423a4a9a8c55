package com.bradelor.parse.result;

/**
 * Response of a scanned lucky-draw code: the sellerId in data, and the activity type beside it.
 */
public class ScanqrcodeJsonResult extends ScanJsonResult {
    private int type;

    public int getType() {
        return type;
    }
}
