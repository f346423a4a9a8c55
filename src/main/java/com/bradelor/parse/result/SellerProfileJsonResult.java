/*
 * Pairs the status and message inherited from JsonResult with one seller profile as the data
 * payload.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

/**
 * 卖家个人资料接口实体
 */

public class SellerProfileJsonResult extends JsonResult {

    private SellerProfileJsonData data;


    public SellerProfileJsonData getData() {
        return data;
    }

    public void setData(SellerProfileJsonData data) {
        this.data = data;
    }


}
