/*
 * Groups the parts of a message detail: the message itself, its list of replies, the related
 * product form and the related procurement. Each getter returns the stored object, or null if it
 * was never set.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.MessageDTO;
import com.bradelor.vo.MessageReplyDTO;
import com.bradelor.vo.ProcurementDTO;
import com.bradelor.vo.ProductFormDTO;

import java.util.List;

public class MessageDetailJsonData {
    /**
     * This is com.bradelor.vo.MessageDTO, a different type from the vo.local.MessageDTO that the
     * notification receivers save.
     */
    private MessageDTO messageDTO;
    private List<MessageReplyDTO> replys;
    private ProductFormDTO productInfo;
    private ProcurementDTO procurement;

    public MessageDTO getMessageDTO() {
        return messageDTO;
    }

    public void setMessageDTO(MessageDTO messageDTO) {
        this.messageDTO = messageDTO;
    }

    public List<MessageReplyDTO> getReplys() {
        return replys;
    }

    public void setReplys(List<MessageReplyDTO> replys) {
        this.replys = replys;
    }

    public ProductFormDTO getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductFormDTO productInfo) {
        this.productInfo = productInfo;
    }

    public ProcurementDTO getProcurement() {
        return procurement;
    }

    public void setProcurement(ProcurementDTO procurement) {
        this.procurement = procurement;
    }
}
