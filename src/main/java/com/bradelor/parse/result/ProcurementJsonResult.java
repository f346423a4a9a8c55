/*
 * Response wrapper that holds a list of ProcurementDTO together with a PageInfoDTO; the list and
 * the page info are set and read independently.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.PageInfoDTO;
import com.bradelor.vo.ProcurementDTO;

import java.util.List;

public class ProcurementJsonResult extends JsonResult{
    private List<ProcurementDTO> data;
    private PageInfoDTO page;

    public List<ProcurementDTO> getData() {
        return data;
    }

    public void setData(List<ProcurementDTO> data) {
        this.data = data;
    }

    public PageInfoDTO getPage() {
        return page;
    }

    public void setPage(PageInfoDTO page) {
        this.page = page;
    }
}
