/*
 * Holds one seller's profile: the company's English name and address, company id and type, main
 * products, photo, seller id, and the seller's legal and display names. Each field has a plain
 * getter and setter with no checks, so a value stays null until its setter runs.
 */
package com.bradelor.parse.result;

/**
 * The class is not final and has only the implicit no-argument constructor, so instances start
 * empty and are filled one field at a time.
 */
public class SellerProfileJsonData {
    private String companyEnAddress;
    private String companyEnName;
    /**
     * This field is boxed, so it can stay null; unboxing a null from getCompanyId into an int
     * throws NullPointerException.
     */
    private Integer companyId;
    private String companyType;
    private String mainProducts;
    private String photo;
    /**
     * Like companyId, this is an Integer, so the same null rule applies when callers unbox it.
     */
    private Integer sellerId;
    private String sellerLegalName;
    private String sellerName;

    public String getCompanyEnAddress() {
        return companyEnAddress;
    }

    public void setCompanyEnAddress(String companyEnAddress) {
        this.companyEnAddress = companyEnAddress;
    }

    public String getCompanyEnName() {
        return companyEnName;
    }

    public void setCompanyEnName(String companyEnName) {
        this.companyEnName = companyEnName;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getMainProducts() {
        return mainProducts;
    }

    public void setMainProducts(String mainProducts) {
        this.mainProducts = mainProducts;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerLegalName() {
        return sellerLegalName;
    }

    public void setSellerLegalName(String sellerLegalName) {
        this.sellerLegalName = sellerLegalName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }
}
