/*
 * Carries a seller's company profile at shop level. It covers business and company type, Chinese
 * and English names and addresses, the contact person, country id and English country name,
 * employee count, location, post code, registered capital, website, images, description, main
 * markets and main product, and the seller ids. Every field except sellerId is a String, including
 * counts and ids, so nothing here parses values or checks ranges. Getters and setters only read
 * and write the fields, and the accessors appear in a different order from the fields without
 * changing behavior.
 */
package com.bradelor.parse.result;

/**
 * Unlike SellerProfileJsonData, companyId here is a String while sellerId stays an Integer, so
 * values copied between the two classes need conversion.
 */
public class SellerShopProfileJsonData {

    private String businessType;
    private String companyChineseAddress;
    private String companyChineseName;
    private String companyContactPerson;
    private String companyCountryEnName;
    private String companyCountryId;
    /**
     * Employee count is held as text, so any numeric use requires the caller to parse it and
     * handle a null or non-numeric value.
     */
    private String companyEmpNum;
    private String companyEnAddress;
    private String companyId;
    /**
     * This is a single String, not a list; splitting out several images, if it holds them, is left
     * to the code that reads it.
     */
    private String companyImgs;
    private String companyLocation;
    private String companyName;
    private String companyPostCode;
    /**
     * This is also text, so no currency or unit is enforced here.
     */
    private String companyRegisteredCapital;
    private String companyType;
    private String companyWebsite;
    /**
     * The name is kept as spelled, and the getter and setter use the same spelling, so the bean
     * property is desciption, not description.
     */
    private String desciption;
    private String mainMarkets;
    private String mainProduct;
    /**
     * This is the only boxed number in the class; getSellerId returns null until it is set, and
     * unboxing that null throws NullPointerException.
     */
    private Integer sellerId;
    /**
     * This String id is kept separately from the Integer sellerId, and nothing here links or
     * checks the two.
     */
    private String sellerUserId;

    public String getDesciption() {
        return desciption;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public String getCompanyChineseName() {
        return companyChineseName;
    }

    public void setCompanyChineseName(String companyChineseName) {
        this.companyChineseName = companyChineseName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSellerUserId() {
        return sellerUserId;
    }

    public void setSellerUserId(String sellerUserId) {
        this.sellerUserId = sellerUserId;
    }

    public String getCompanyCountryId() {
        return companyCountryId;
    }

    public void setCompanyCountryId(String companyCountryId) {
        this.companyCountryId = companyCountryId;
    }

    public String getCompanyCountryEnName() {
        return companyCountryEnName;
    }

    public void setCompanyCountryEnName(String companyCountryEnName) {
        this.companyCountryEnName = companyCountryEnName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getMainMarkets() {
        return mainMarkets;
    }

    public void setMainMarkets(String mainMarkets) {
        this.mainMarkets = mainMarkets;
    }

    public String getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(String mainProduct) {
        this.mainProduct = mainProduct;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getCompanyEmpNum() {
        return companyEmpNum;
    }

    public void setCompanyEmpNum(String companyEmpNum) {
        this.companyEmpNum = companyEmpNum;
    }

    public String getCompanyLocation() {
        return companyLocation;
    }

    public void setCompanyLocation(String companyLocation) {
        this.companyLocation = companyLocation;
    }

    public String getCompanyPostCode() {
        return companyPostCode;
    }

    public void setCompanyPostCode(String companyPostCode) {
        this.companyPostCode = companyPostCode;
    }

    public String getCompanyRegisteredCapital() {
        return companyRegisteredCapital;
    }

    public void setCompanyRegisteredCapital(String companyRegisteredCapital) {
        this.companyRegisteredCapital = companyRegisteredCapital;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public void setCompanyWebsite(String companyWebsite) {
        this.companyWebsite = companyWebsite;
    }

    public String getCompanyContactPerson() {
        return companyContactPerson;
    }

    public void setCompanyContactPerson(String companyContactPerson) {
        this.companyContactPerson = companyContactPerson;
    }

    public String getCompanyChineseAddress() {
        return companyChineseAddress;
    }

    public void setCompanyChineseAddress(String companyChineseAddress) {
        this.companyChineseAddress = companyChineseAddress;
    }

    public String getCompanyEnAddress() {
        return companyEnAddress;
    }

    public void setCompanyEnAddress(String companyEnAddress) {
        this.companyEnAddress = companyEnAddress;
    }

    public String getCompanyImgs() {
        return companyImgs;
    }

    public void setCompanyImgs(String companyImgs) {
        this.companyImgs = companyImgs;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }
}
