/*
 * Adds a SellerShopProfileJsonData payload for one seller's shop to the status and message that
 * JsonResult supplies.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class SellerShopProfileJsonResult extends JsonResult {
    private SellerShopProfileJsonData data;

    public SellerShopProfileJsonData getData() {
        return data;
    }

    public void setData(SellerShopProfileJsonData data) {
        this.data = data;
    }
}
