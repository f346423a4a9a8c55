/*
 * Pairs a product with the information for the shop that lists it; either one is null until it is
 * set.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.ShopInfoDTO;

public class ProductDetailJsonData {
    private ProductDTO product;
    private ShopInfoDTO shopInfo;

    public ProductDTO getProduct() {
        return product;
    }

    public void setProduct(ProductDTO product) {
        this.product = product;
    }

    public ShopInfoDTO getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfoDTO shopInfo) {
        this.shopInfo = shopInfo;
    }
}
