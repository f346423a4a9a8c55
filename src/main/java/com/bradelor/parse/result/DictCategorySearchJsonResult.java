/*
 * Response wrapper whose data is a list of DictProductCategoryDTO; the field has package access
 * rather than private.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.DictProductCategoryDTO;

import java.util.List;

public class DictCategorySearchJsonResult extends JsonResult {
    List<DictProductCategoryDTO> data;

    public List<DictProductCategoryDTO> getData() {
        return data;
    }

    public void setData(List<DictProductCategoryDTO> data) {
        this.data = data;
    }
}
