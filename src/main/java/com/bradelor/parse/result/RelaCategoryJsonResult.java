/*
 * Response wrapper whose data is a list of RelaCategoryJsonData taken from this package.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

import java.util.List;

public class RelaCategoryJsonResult extends JsonResult{
    private List<RelaCategoryJsonData> data;

    public List<RelaCategoryJsonData> getData() {
        return data;
    }

    public void setData(List<RelaCategoryJsonData> data) {
        this.data = data;
    }
}
