/*
 * Response wrapper whose data is a list of ChatItemDTO, the same element type that
 * ChatItemJsonResult holds singly.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.ChatItemDTO;

import java.util.List;

public class ChatPromptJsonResult extends JsonResult{
    private List<ChatItemDTO> data;

    public List<ChatItemDTO> getData() {
        return data;
    }

    public void setData(List<ChatItemDTO> data) {
        this.data = data;
    }
}
