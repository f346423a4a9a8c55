/*
 * Response wrapper whose data is a list of QuotationsDTO; the getter returns the stored list, or
 * null.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.QuotationsDTO;

import java.util.List;

public class QuotationsJsonResult extends JsonResult {

    private List<QuotationsDTO> data;

    public List<QuotationsDTO> getData() {
        return data;
    }

    public void setData(List<QuotationsDTO> data) {
        this.data = data;
    }
}
