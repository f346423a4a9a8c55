/*
 * Read-only holder of a supplier's shop. Its ids are boxed and stay null when absent. Certificate
 * badges come as a list of name and icon URL pairs.
 */
package com.bradelor.vo;

import java.util.List;

/**
 * A supplier's shop: the company, its certificates and its first booth.
 */
public class SellerShopInfoDTO {
    private Integer sellerId;
    private Integer companyId;
    private Integer userId;
    private String companyName;
    private String companyLogo;
    private String companyAddress;
    private String companyType;
    private String businessType;
    private String mainProducts;
    /**
     * The list starts null, and nothing here replaces it with an empty list.
     */
    private List<SellerShopCertIconInfoDTO> certIconInfos;
    /**
     * boothNo1 is public and has no getter, so callers read the field directly.
     */
    public String boothNo1;

    public Integer getSellerId() {
        return sellerId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getMainProducts() {
        return mainProducts;
    }

    public List<SellerShopCertIconInfoDTO> getCertIconInfos() {
        return certIconInfos;
    }
}
