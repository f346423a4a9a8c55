/*
 * Response wrapper whose data field holds a ProductTypeJsonData next to the inherited JsonResult
 * fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class ProductTypeJsonResult extends JsonResult {

    private ProductTypeJsonData data;

    public ProductTypeJsonData getData() {
        return data;
    }

    public void setData(ProductTypeJsonData data) {
        this.data = data;
    }
}
