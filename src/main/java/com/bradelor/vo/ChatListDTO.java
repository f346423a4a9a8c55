package com.bradelor.vo;

/**
 * One conversation of the chat list: the other side and its last line. isRead is 0 while unread.
 */
public class ChatListDTO {
    private String userId;
    private String userName;
    private String companyName;
    private String content;
    private String sendTime;
    private String userPhoto;
    private int isRead;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getIsRead() {
        return isRead;
    }
}
