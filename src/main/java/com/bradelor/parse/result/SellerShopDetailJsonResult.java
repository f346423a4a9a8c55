/*
 * Wraps one SellerShopDetailJsonData as the data payload, next to the status and message fields
 * inherited from JsonResult.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

/**
 * 卖家商店接口实体
 */

public class SellerShopDetailJsonResult extends JsonResult {
    private SellerShopDetailJsonData data;

    public SellerShopDetailJsonData getData() {
        return data;
    }

    public void setData(SellerShopDetailJsonData data) {
        this.data = data;
    }

}
