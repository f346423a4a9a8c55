/*
 * Response wrapper whose data is a list of ChatListDTO entries; the getter returns the stored
 * list, or null if it was never set.
 */
package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.ChatListDTO;

import java.util.List;

public class ChatListJsonResult extends JsonResult{
    private List<ChatListDTO> data;

    public List<ChatListDTO> getData() {
        return data;
    }

    public void setData(List<ChatListDTO> data) {
        this.data = data;
    }
}
