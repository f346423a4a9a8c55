package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

import java.util.Map;

/**
 * Response envelope. data maps each part's name to its short version, e.g. {"homeVersion":"12"}.
 */
public class HomeVersionJsonResult extends JsonResult {
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    public String getHomeVersion() {
        return data == null ? null : data.get("homeVersion");
    }
}
