/*
 * Read-only holder of a product's short text and its HTML text; either one stays null if absent.
 */
package com.bradelor.vo;

/**
 * A product's descriptions; detailDescription is HTML.
 */
public class ProductDetailDTO {
    private String shortDescription;
    private String detailDescription;

    public String getShortDescription() {
        return shortDescription;
    }

    public String getDetailDescription() {
        return detailDescription;
    }
}
