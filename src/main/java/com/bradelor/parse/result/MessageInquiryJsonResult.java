package com.bradelor.parse.result;

import com.bradelor.parse.JsonResult;
import com.bradelor.vo.MessageDTO;

import java.util.List;

/**
 * Response envelope. data holds one page of inquiries.
 */
public class MessageInquiryJsonResult extends JsonResult {
    private List<MessageDTO> data;

    public List<MessageDTO> getData() {
        return data;
    }
}
