/*
 * Response wrapper that carries a ProductDetailJsonData payload alongside the inherited JsonResult
 * fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class ProductDetailJsonResult extends JsonResult {
    private ProductDetailJsonData data;

    public ProductDetailJsonData getData() {
        return data;
    }

    public void setData(ProductDetailJsonData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses the inherited status and message fields directly and appends data through its own
        // toString.
        return "ProductDetailJsonResult{" +
                "status=" + status +
                ", message=" + message +
                ", data=" + data +
                '}';
    }
}
