/*
 * Response wrapper that carries a QuotationDetailJsonData payload alongside the inherited
 * JsonResult fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class QuotationDetailJsonResult extends JsonResult{

    private QuotationDetailJsonData data;

    public QuotationDetailJsonData getData() {
        return data;
    }

    public void setData(QuotationDetailJsonData data) {
        this.data = data;
    }
}
