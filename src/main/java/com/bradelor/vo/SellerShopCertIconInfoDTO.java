package com.bradelor.vo;

/**
 * A certificate badge of a supplier: its name and icon URL.
 */
public class SellerShopCertIconInfoDTO {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
