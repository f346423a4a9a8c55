package com.bradelor.vo;

/**
 * A supplier's quotation for a buying request. price is -1 when the supplier gave none.
 */
public class QuotationsDTO {
    public String inqueryUUID;
    private String companyName;
    private String trading;
    private String unit;
    private double price;
    private boolean read;

    public String getInqueryUUID() {
        return inqueryUUID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTrading() {
        return trading;
    }

    public String getUnit() {
        return unit;
    }

    public double getPrice() {
        return price;
    }

    public boolean isRead() {
        return read;
    }
}
