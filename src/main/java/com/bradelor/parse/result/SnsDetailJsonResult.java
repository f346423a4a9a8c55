/*
 * Wraps a single SnsPromotionDTO as data, whereas SnsPromotionJsonResult carries a list of the
 * same type.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.SnsPromotionDTO;

/**
 * 商铺朋友圈接口实体
 */

public class SnsDetailJsonResult extends JsonResult {

    private SnsPromotionDTO data;

    public SnsPromotionDTO getData() {
        return data;
    }

    public void setData(SnsPromotionDTO data) {
        this.data = data;
    }

}
