package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

/**
 * Response envelope of a scanned code. data is the sellerId of the supplier it names.
 */
public class ScanJsonResult extends JsonResult {
    private int data;

    public int getData() {
        return data;
    }
}
