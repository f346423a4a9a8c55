/*
 * Carries the buyer's profile as ten string fields with getters only. Nothing in the class sets
 * them, so any field not filled from outside stays null.
 */
package com.bradelor.parse.result;

/**
 * The signed-in buyer's profile.
 */
public class BuyerProfileJsonData {
    private String companyName;
    private String photo;
    private String name;
    private String gender;
    private String countryName;
    private String email;
    private String mobile;
    private String skype;
    private String wechat;
    /**
     * The skype, wechat and whatsapp handles are plain strings with no format check.
     */
    private String whatsapp;

    public String getCompanyName() {
        return companyName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSkype() {
        return skype;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWhatsapp() {
        return whatsapp;
    }
}
