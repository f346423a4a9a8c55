/*
 * Response wrapper that carries a CheckUpdateJsonData payload alongside the inherited JsonResult
 * fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class CheckUpdateJsonResult extends JsonResult {
    private CheckUpdateJsonData data;

    public CheckUpdateJsonData getData() {
        return data;
    }

    public void setData(CheckUpdateJsonData data) {
        this.data = data;
    }
}
