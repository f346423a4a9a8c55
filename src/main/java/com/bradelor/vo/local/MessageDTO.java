/*
 * This is a mutable holder with a getter and setter for each field, all starting null. status and
 * type are Strings, so they are compared with equals against "0", "1" or "2", not as numbers.
 * createDate is text as well and is not parsed here.
 */
package com.bradelor.vo.local;

/**
 * A message kept in the local inbox. status is "0" unread, "1" read; type is "0" a beacon plan,
 * "1" a push message, "2" a chat line.
 */
public class MessageDTO {
    private Integer id;
    /**
     * messageId is text and separate from the numeric id; nothing here keeps the two in step.
     */
    private String messageId;
    private String title;
    private String content;
    /**
     * urlType and urlValue are stored as given; nothing here checks that they agree.
     */
    private String urlType;
    private String urlValue;
    private String createDate;
    private String status;
    private String type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getUrlValue() {
        return urlValue;
    }

    public void setUrlValue(String urlValue) {
        this.urlValue = urlValue;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
