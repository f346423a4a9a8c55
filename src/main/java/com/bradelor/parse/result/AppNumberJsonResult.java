package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

import java.util.Map;

/**
 * Response envelope. data maps "appNumber" to this install's number.
 */
public class AppNumberJsonResult extends JsonResult {
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
