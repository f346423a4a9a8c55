/*
 * Response wrapper whose data is a single DictProductPropertyCategoryDTO, added on top of the
 * status and message inherited from JsonResult.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.DictProductPropertyCategoryDTO;

public class DictCategoryPropertiesJsonResult extends JsonResult{
    private DictProductPropertyCategoryDTO data;

    public DictProductPropertyCategoryDTO getData() {
        return data;
    }

    public void setData(DictProductPropertyCategoryDTO data) {
        this.data = data;
    }
}
