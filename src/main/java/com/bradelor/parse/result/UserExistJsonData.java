package com.bradelor.parse.result;

/**
 * The account found for a password reset, with the sign that authorises the reset.
 */
public class UserExistJsonData {
    private String userEmail;
    private String mobile;
    private Integer userId;
    private String sign;

    public String getUserEmail() {
        return userEmail;
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }
}
