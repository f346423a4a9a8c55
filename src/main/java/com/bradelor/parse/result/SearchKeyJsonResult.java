/*
 * Response wrapper whose data is a list of SearchKeyJsonData next to the inherited JsonResult
 * fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

import java.util.List;

public class SearchKeyJsonResult extends JsonResult {
    private List<SearchKeyJsonData> data;

    public List<SearchKeyJsonData> getData() {
        return data;
    }

    public void setData(List<SearchKeyJsonData> data) {
        this.data = data;
    }
}
