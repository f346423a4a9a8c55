/*
 * Holds a UserScanJsonData payload from this same package next to the fields inherited from
 * JsonResult.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class UserScanJsonResult extends JsonResult {
    private UserScanJsonData data;

    public UserScanJsonData getData() {
        return data;
    }

    public void setData(UserScanJsonData data) {
        this.data = data;
    }
}
