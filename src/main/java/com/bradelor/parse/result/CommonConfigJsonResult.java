package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

/**
 * Response envelope of a switch setting. data arrives as true or "true", so callers compare its
 * toString().
 */
public class CommonConfigJsonResult extends JsonResult {
    private Object data;

    public Object getData() {
        return data;
    }
}
