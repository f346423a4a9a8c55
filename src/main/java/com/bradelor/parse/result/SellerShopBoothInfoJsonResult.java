package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

import java.util.List;

/**
 * Response envelope. data holds the booths of a supplier, one line each.
 */
public class SellerShopBoothInfoJsonResult extends JsonResult {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
