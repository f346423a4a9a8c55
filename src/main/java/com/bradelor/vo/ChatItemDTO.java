package com.bradelor.vo;

/**
 * One chat line. direction is 0 for a line the buyer sent, 1 for one from the seller.
 */
public class ChatItemDTO {
    private String content;
    private String sendTime;
    private String userName;
    private String userPhoto;
    private String sellerUserId;
    private int direction;

    public String getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getSellerUserId() {
        return sellerUserId;
    }

    public int getDirection() {
        return direction;
    }
}
