/*
 * Response wrapper whose data field carries one ChatItemDTO alongside the inherited JsonResult
 * fields.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.ChatItemDTO;

public class ChatItemJsonResult extends JsonResult{
    private ChatItemDTO data;

    public ChatItemDTO getData() {
        return data;
    }

    public void setData(ChatItemDTO data) {
        this.data = data;
    }
}
