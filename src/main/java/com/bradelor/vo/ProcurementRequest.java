/*
 * The class has setters and no getters, so its values are set by the caller and leave only through
 * the field names written to the server. Renaming a field therefore changes what the server
 * receives.
 */
package com.bradelor.vo;

import java.util.List;

/**
 * A new buying request; Gson writes its field names to the server as they stand. moq is 1 when
 * the quantity is the supplier's minimum order, and expectNum then stays null.
 */
public class ProcurementRequest {
    private String productName;
    private String productDes;
    private String attachmentUrl;
    private String attachmentName;
    private String endTimeStr;
    /**
     * This is boxed so it can stay null when moq is 1; an int would always carry a number.
     */
    private Integer expectNum;
    private String expectUnit;
    /**
     * moq and productLastCategoryId are primitives, so they are written as 0 when never set.
     */
    private int moq;
    private int productLastCategoryId;
    private List<ProcurementProperty> procurementProductProperties;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public void setExpectNum(Integer expectNum) {
        this.expectNum = expectNum;
    }

    public void setExpectUnit(String expectUnit) {
        this.expectUnit = expectUnit;
    }

    public void setMoq(int moq) {
        this.moq = moq;
    }

    public void setProductLastCategoryId(int productLastCategoryId) {
        this.productLastCategoryId = productLastCategoryId;
    }

    public void setProcurementProductProperties(List<ProcurementProperty> procurementProductProperties) {
        this.procurementProductProperties = procurementProductProperties;
    }
}
