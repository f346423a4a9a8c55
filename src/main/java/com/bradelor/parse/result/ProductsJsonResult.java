/*
 * Response wrapper that holds a ProductsJsonData payload and a PageInfoDTO page next to the
 * inherited status and message.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.PageInfoDTO;

public class ProductsJsonResult extends JsonResult {
    private ProductsJsonData data;
    private PageInfoDTO page;

    public ProductsJsonData getData() {
        return data;
    }

    public void setData(ProductsJsonData data) {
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
        // The data part comes from the ProductsJsonData summary, so it shows list sizes rather
        // than items.
        return "ProductsJsonResult{" +
                "status=" + status +
                ", message=" + message +
                ", data=" + data +
                ", page=" + page +
                '}';
    }
}
