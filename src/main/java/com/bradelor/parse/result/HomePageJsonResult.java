/*
 * Response wrapper whose data field holds a single HomepageDTO next to the inherited JsonResult
 * fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.HomepageDTO;

public class HomePageJsonResult extends JsonResult{
    private HomepageDTO data;

    public HomepageDTO getData() {
        return data;
    }

    public void setData(HomepageDTO data) {
        this.data = data;
    }
}
