/*
 * Response wrapper whose data field holds a single ChatDetailDTO on top of the fields inherited
 * from JsonResult.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.ChatDetailDTO;

public class ChatDetailJsonResult extends JsonResult{
    private ChatDetailDTO data;

    public ChatDetailDTO getData() {
        return data;
    }

    public void setData(ChatDetailDTO data) {
        this.data = data;
    }
}
