/*
 * Every field has both a getter and a setter, so a reply can be built or changed by other code as
 * well as read.
 */
package com.bradelor.vo;

/**
 * One reply in an inquiry's thread.
 */
public class MessageReplyDTO {
    /**
     * This is boxed, so a reply without an author id keeps null rather than 0.
     */
    private Integer userId;
    private String userName;
    private String userPhoto;
    private String content;
    private String createTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
