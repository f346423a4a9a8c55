/*
 * Carries one promotion plan as private fields with getters only; with no setters or constructor
 * arguments, whatever fills it must write the fields directly.
 */
package com.bradelor.vo.local;

/**
 * A beacon promotion plan. urlType "10" points urlValue at a product, "20" at a supplier.
 */
public class NotificationDTO {
    private Integer planId;
    private String planName;
    private String description;
    private String sender;
    /**
     * Kept as text, so no date parsing or checking happens here.
     */
    private String createDate;
    /**
     * Decides how urlValue is read: "10" makes it a product, "20" a supplier.
     */
    private String urlType;
    private String urlValue;

    public Integer getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getDescription() {
        return description;
    }

    public String getSender() {
        return sender;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getUrlValue() {
        return urlValue;
    }
}
