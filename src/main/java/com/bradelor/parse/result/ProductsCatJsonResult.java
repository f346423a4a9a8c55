/*
 * Response wrapper that holds a ProductsCatJsonData payload and a PageInfoDTO page next to the
 * inherited status and message.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.PageInfoDTO;

public class ProductsCatJsonResult extends JsonResult {
    private ProductsCatJsonData data;
    private PageInfoDTO page;

    public ProductsCatJsonData getData() {
        return data;
    }

    public void setData(ProductsCatJsonData data) {
        this.data = data;
    }

    public PageInfoDTO getPage() {
        return page;
    }

    public void setPage(PageInfoDTO page) {
        this.page = page;
    }

    @Override
    public String toString() {
        // Nests the size summary from ProductsCatJsonData, so the output holds only list counts
        // and no product contents.
        return "ProductsCatJsonResult{" +
                "status=" + status +
                ", message=" + message +
                ", data=" + data +
                ", page=" + page +
                '}';
    }
}
