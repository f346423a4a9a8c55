/*
 * Response wrapper whose data field carries one TipSearchDTO next to the inherited JsonResult
 * fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.TipSearchDTO;

public class DictSuggestCategoryJsonResult extends JsonResult {

    private TipSearchDTO data;

    public TipSearchDTO getData() {
        return data;
    }

    public void setData(TipSearchDTO data) {
        this.data = data;
    }
}
