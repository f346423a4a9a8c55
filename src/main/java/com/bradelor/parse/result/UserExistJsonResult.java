/*
 * Holds a UserExistJsonData payload from this package alongside the fields inherited from
 * JsonResult.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

public class UserExistJsonResult extends JsonResult {
    private UserExistJsonData data;

    public UserExistJsonData getData() {
        return data;
    }

    public void setData(UserExistJsonData data) {
        this.data = data;
    }
}
