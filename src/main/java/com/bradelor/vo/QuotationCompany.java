/*
 * Pairs a seller id with that company's English name through plain accessors. Neither field is
 * validated or defaulted, so both start null.
 */
package com.bradelor.vo;

public class QuotationCompany {
    private Integer sellerId;

    private String companyEnName;

    public String getCompanyEnName() {
        return companyEnName;
    }

    public void setCompanyEnName(String companyEnName) {
        this.companyEnName = companyEnName;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }

}
