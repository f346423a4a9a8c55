/*
 * Response wrapper that holds a PageInfoDTO page next to a MessageDetailJsonData payload; both
 * fields stay null until they are set.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.PageInfoDTO;

public class MessageDetailJsonResult extends JsonResult{
    private PageInfoDTO page;
    private MessageDetailJsonData data;

    public MessageDetailJsonData getData() {
        return data;
    }

    public void setData(MessageDetailJsonData data) {
        this.data = data;
    }


    public PageInfoDTO getPage() {
        return page;
    }

    public void setPage(PageInfoDTO page) {
        this.page = page;
    }

}
