package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;

/**
 * Response envelope. data is true when the seller can be reached by chat.
 */
public class ChatBindJsonResult extends JsonResult {
    private boolean data;

    public boolean getData() {
        return data;
    }
}
