/*
 * Response wrapper that carries a ProcurementDetailJsonData payload alongside the inherited
 * JsonResult fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class ProcurementDetailJsonResult extends JsonResult {
    private ProcurementDetailJsonData data;

    public ProcurementDetailJsonData getData() {
        return data;
    }

    public void setData(ProcurementDetailJsonData data) {
        this.data = data;
    }
}
