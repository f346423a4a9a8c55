/*
 * Holds a product search result as four lists: three SearchCategoryDTO filter lists (cat3Map,
 * company types and provinces) and the matching ProductSearchDTO products.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.ProductSearchDTO;

import java.util.List;

public class ProductsJsonData {
    private List<SearchCategoryDTO> cat3Map;
    private List<SearchCategoryDTO> companyTypeList;
    private List<SearchCategoryDTO> searchProvList;
    private List<ProductSearchDTO> productList;

    public List<SearchCategoryDTO> getCat3Map() {
        return cat3Map;
    }

    public void setCat3Map(List<SearchCategoryDTO> cat3Map) {
        this.cat3Map = cat3Map;
    }

    public List<SearchCategoryDTO> getCompanyTypeList() {
        return companyTypeList;
    }

    public void setCompanyTypeList(List<SearchCategoryDTO> companyTypeList) {
        this.companyTypeList = companyTypeList;
    }

    public List<SearchCategoryDTO> getSearchProvList() {
        return searchProvList;
    }

    public void setSearchProvList(List<SearchCategoryDTO> searchProvList) {
        this.searchProvList = searchProvList;
    }

    public List<ProductSearchDTO> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductSearchDTO> productList) {
        this.productList = productList;
    }

    @Override
    public String toString() {
        // Prints the sizes of three lists, with null as 0, and leaves cat3Map out. For example, 2
        // company types, a null province list and 10 products print as ProductsJsonData{,
        // companyTypeList=2, searchProvList=0, productList=10}.
        return "ProductsJsonData{" +
                ", companyTypeList=" + (companyTypeList == null ? 0 : companyTypeList.size()) +
                ", searchProvList=" + (searchProvList == null ? 0 : searchProvList.size()) +
                ", productList=" + (productList == null ? 0 : productList.size()) +
                '}';
    }
}
