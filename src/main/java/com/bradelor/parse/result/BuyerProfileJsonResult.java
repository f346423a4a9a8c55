/*
 * Response wrapper that adds a BuyerProfileJsonData payload to the status and message it inherits
 * from JsonResult.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class BuyerProfileJsonResult extends JsonResult{
    private BuyerProfileJsonData data;

    public BuyerProfileJsonData getData() {
        return data;
    }

    public void setData(BuyerProfileJsonData data) {
        this.data = data;
    }
}
