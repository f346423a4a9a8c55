/*
 * Groups a seller shop's details: one shop info object and a list of its product entries, each
 * held by reference.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.SellerShopInfoDTO;
import com.bradelor.vo.SellerShopProductDTO;

import java.util.List;

public class SellerShopDetailJsonData {

    private List<SellerShopProductDTO> productInfos;
    private SellerShopInfoDTO sellerShopInfo;

    public List<SellerShopProductDTO> getProductInfos() {
        return productInfos;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getProductInfos;
     * null is accepted.
     */
    public void setProductInfos(List<SellerShopProductDTO> productInfos) {
        this.productInfos = productInfos;
    }

    public SellerShopInfoDTO getSellerShopInfo() {
        return sellerShopInfo;
    }

    public void setSellerShopInfo(SellerShopInfoDTO sellerShopInfo) {
        this.sellerShopInfo = sellerShopInfo;
    }
}
