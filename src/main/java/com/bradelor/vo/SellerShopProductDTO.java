/*
 * Read-only shop product row. Every field is text, including moq and order, so a caller that needs
 * a number must parse it.
 */
package com.bradelor.vo;

/**
 * A product shown in a supplier's shop.
 */
public class SellerShopProductDTO {
    private String productId;
    private String img;
    private String name;
    private String moq;
    private String order;

    public String getProductId() {
        return productId;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getMoq() {
        return moq;
    }

    public String getOrder() {
        return order;
    }
}
