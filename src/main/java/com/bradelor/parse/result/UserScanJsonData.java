/*
 * Carries a scanned badge holder's details through getters only. exist is a primitive, so it reads
 * false when never set, while every string stays null.
 */
package com.bradelor.parse.result;

/**
 * What a scanned badge tells of its holder; exist is true when the holder already has an account.
 */
public class UserScanJsonData {
    private boolean exist;
    private String bradelorId;
    private String email;
    private String fullname;
    private String companyEnName;
    private String countryId;
    private String countryEnName;
    /**
     * The country arrives three ways (id, English name and code), with phoneCode held apart from
     * phone.
     */
    private String countryCode;
    private String phone;
    private String phoneCode;

    public boolean isExist() {
        return exist;
    }

    public String getBradelorId() {
        return bradelorId;
    }

    public String getEmail() {
        return email;
    }

    public String getFullname() {
        return fullname;
    }

    public String getCompanyEnName() {
        return companyEnName;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCountryEnName() {
        return countryEnName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }
}
