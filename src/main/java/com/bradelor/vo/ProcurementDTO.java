/*
 * The class is read through getters only. Text fields and the boxed counters stay null when the
 * reply leaves them out. expectPrice is the only primitive field, so its absence reads as 0.
 */
package com.bradelor.vo;

import java.util.List;

/**
 * A buying request as the server returns it, in the list and in the detail. expectPrice 0 means
 * none was given.
 */
public class ProcurementDTO {
    private String procurementId;
    private String productName;
    private String productDes;
    private String productCategory;
    private String productLastCategory;
    /**
     * startTime and endTime stay as the server's text; nothing here parses or checks them.
     */
    private String startTime;
    private String endTime;
    private String status;
    private String reason;
    private String trading;
    private String expect;
    private String expectUnit;
    private String expectPriceUnit;
    private String paymentMethod;
    private String portOfArrival;
    /**
     * These counts are boxed, so one the reply omits is null. Using it in int arithmetic or
     * comparison unboxes it and throws NullPointerException.
     */
    private Integer expectNum;
    private Integer moq;
    private Integer quoteNum;
    private Integer unReadQuoteNum;
    private Integer viewCount;
    private Integer unviewCount;
    private Integer totalInquiry;
    private Integer unReadInquiry;
    /**
     * A missing price and a price of 0 both read as 0, which is why 0 stands for no price.
     */
    private double expectPrice;
    /**
     * This starts null; nothing here makes an empty list.
     */
    private List<String> supplierRequired;

    public String getProcurementId() {
        return procurementId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getProductLastCategory() {
        return productLastCategory;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getTrading() {
        return trading;
    }

    public String getExpect() {
        return expect;
    }

    public String getExpectUnit() {
        return expectUnit;
    }

    public String getExpectPriceUnit() {
        return expectPriceUnit;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPortOfArrival() {
        return portOfArrival;
    }

    public Integer getExpectNum() {
        return expectNum;
    }

    public Integer getMoq() {
        return moq;
    }

    public Integer getQuoteNum() {
        return quoteNum;
    }

    public Integer getUnReadQuoteNum() {
        return unReadQuoteNum;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public Integer getUnviewCount() {
        return unviewCount;
    }

    public Integer getTotalInquiry() {
        return totalInquiry;
    }

    public Integer getUnReadInquiry() {
        return unReadInquiry;
    }

    public double getExpectPrice() {
        return expectPrice;
    }

    public List<String> getSupplierRequired() {
        return supplierRequired;
    }
}
