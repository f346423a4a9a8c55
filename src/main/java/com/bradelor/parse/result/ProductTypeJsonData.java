/*
 * Splits product categories into two lists of the same type, recommended and more. Each getter
 * returns the stored list, or null if it was never set.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.DictProductCategoryDTO;

import java.util.List;

public class ProductTypeJsonData {

    private List<DictProductCategoryDTO> recommendProductTypes;

    private List<DictProductCategoryDTO> moreProductTypes;

    public List<DictProductCategoryDTO> getRecommendProductTypes() {
        return recommendProductTypes;
    }

    public void setRecommendProductTypes(List<DictProductCategoryDTO> recommendProductTypes) {
        this.recommendProductTypes = recommendProductTypes;
    }

    public List<DictProductCategoryDTO> getMoreProductTypes() {
        return moreProductTypes;
    }

    public void setMoreProductTypes(List<DictProductCategoryDTO> moreProductTypes) {
        this.moreProductTypes = moreProductTypes;
    }
}
