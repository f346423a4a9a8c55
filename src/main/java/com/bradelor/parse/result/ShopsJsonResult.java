/*
 * Extends JsonResult with paging info and a ShopsJsonData payload, and overrides toString to print
 * all four values.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.PageInfoDTO;

public class ShopsJsonResult extends JsonResult {
    private PageInfoDTO page;
    private ShopsJsonData data;

    public PageInfoDTO getPage() {
        return page;
    }

    public void setPage(PageInfoDTO page) {
        this.page = page;
    }

    public ShopsJsonData getData() {
        return data;
    }

    public void setData(ShopsJsonData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as null, and data shows only a class name and
        // hash because ShopsJsonData does not override toString.
        return "ShopsJsonResult{" +
                "status=" + status +
                ", message=" + message +
                ", page=" + page +
                ", data=" + data +
                '}';
    }
}
