/*
 * Read-only holder of the inquired product. Its numeric fields are boxed, so any that are absent
 * read as null, and each must be checked before it is unboxed or compared.
 */
package com.bradelor.vo;

/**
 * The product an inquiry is about, with the quantity asked for.
 */
public class ProductFormDTO {
    private Integer productId;
    private Integer totalNum;
    private Integer minOrder;
    private String productName;
    private String productPhoto;
    private String unit;
    private String prodcutDetail;

    public Integer getProductId() {
        return productId;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public Integer getMinOrder() {
        return minOrder;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public String getUnit() {
        return unit;
    }

    public String getProdcutDetail() {
        return prodcutDetail;
    }
}
