/*
 * Holds the payload of a shop search. It contains the shop list, a String-keyed map of product
 * lists, and five lists of SearchCategoryDTO entries for category, city, province, company nature
 * and company type. Every field is a bare reference with a plain getter and setter, so callers
 * share the stored collections, and any of them may be null.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.ShopSearchDTO;

import java.util.List;
import java.util.Map;

/**
 * SearchCategoryDTO has no import, so it resolves to a class in this same package.
 */
public class ShopsJsonData {
    private List<SearchCategoryDTO> category;
    private List<SearchCategoryDTO> cityList;
    private List<SearchCategoryDTO> companyNatures;
    private List<SearchCategoryDTO> companyTypes;
    /**
     * Keys are plain Strings, and a missing key on get yields null rather than an empty list.
     */
    private Map<String, List<ProductSearchDTO>> productMap;
    private List<SearchCategoryDTO> provinceList;
    private List<ShopSearchDTO> shopList;

    public List<SearchCategoryDTO> getCategory() {
        return category;
    }

    public void setCategory(List<SearchCategoryDTO> category) {
        this.category = category;
    }

    public List<SearchCategoryDTO> getCityList() {
        return cityList;
    }

    public void setCityList(List<SearchCategoryDTO> cityList) {
        this.cityList = cityList;
    }

    public List<SearchCategoryDTO> getCompanyNatures() {
        return companyNatures;
    }

    public void setCompanyNatures(List<SearchCategoryDTO> companyNatures) {
        this.companyNatures = companyNatures;
    }

    public List<SearchCategoryDTO> getCompanyTypes() {
        return companyTypes;
    }

    public void setCompanyTypes(List<SearchCategoryDTO> companyTypes) {
        this.companyTypes = companyTypes;
    }

    public Map<String, List<ProductSearchDTO>> getProductMap() {
        return productMap;
    }

    public void setProductMap(Map<String, List<ProductSearchDTO>> productMap) {
        this.productMap = productMap;
    }

    public List<SearchCategoryDTO> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<SearchCategoryDTO> provinceList) {
        this.provinceList = provinceList;
    }

    public List<ShopSearchDTO> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopSearchDTO> shopList) {
        this.shopList = shopList;
    }
}
