/*
 * Carries one inquiry from the server to the screens, read through getters only. Ids, state and
 * type are boxed Integers, so a value the reply leaves out stays null.
 */
package com.bradelor.vo;

import java.io.Serializable;

/**
 * An inquiry as the server keeps it. messageTypeId tells what it is about (1 a product, 4 a reply
 * to a quotation); messageState MESSAGE_FAILED_STATE marks one that did not pass review.
 */
public class MessageDTO implements Serializable {
    /**
     * This is an Integer like getMessageState(), so the two must be compared with equals rather
     * than ==.
     */
    public static final Integer MESSAGE_FAILED_STATE = 2;
    /**
     * These are ints, so comparing one with getMessageTypeId() unboxes that value and throws
     * NullPointerException when it is null.
     */
    public static final int MESSAGE_TYPE_OF_INQUIRY = 1;
    public static final int MESSAGE_TYPE_OF_QUOTE_PRICE = 4;

    private String messageId;
    private String subject;
    private String content;
    private String createTime;
    private String receiverName;
    private String receiverPhoto;
    private String reasonEnName;
    private Integer receiverId;
    private Integer createById;
    private Integer messageState;
    private Integer messageTypeId;
    /**
     * This is a primitive, so a reply without an unread count reads as 0, not null.
     */
    private int unReadNum;

    public String getMessageId() {
        return messageId;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhoto() {
        return receiverPhoto;
    }

    public String getReasonEnName() {
        return reasonEnName;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public Integer getCreateById() {
        return createById;
    }

    public Integer getMessageState() {
        return messageState;
    }

    public Integer getMessageTypeId() {
        return messageTypeId;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
