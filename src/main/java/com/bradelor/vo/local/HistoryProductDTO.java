/*
 * Every field has a getter and a setter and starts null until set. id and productId are separate
 * fields, and nothing here ties one to the other.
 */
package com.bradelor.vo.local;

/**
 * A product the user viewed, kept in the local database.
 */
public class HistoryProductDTO {
    private Integer id;
    private Integer productId;
    private String productName;
    private String productImg;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }
}
