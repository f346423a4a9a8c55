/*
 * Carries a list of SnsPromotionDTO entries as data beside the inherited status and message, and
 * stores the list by reference.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.SnsPromotionDTO;

import java.util.List;

public class SnsPromotionJsonResult extends JsonResult {
    private List<SnsPromotionDTO> data;

    public List<SnsPromotionDTO> getData() {
        return data;
    }

    public void setData(List<SnsPromotionDTO> data) {
        this.data = data;
    }
}
