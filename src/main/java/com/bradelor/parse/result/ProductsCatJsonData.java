/*
 * Holds a category search result as three lists: matching categories, the products found and a
 * province filter list. The two filter lists use SearchCategoryDTO from this package, and the
 * products use ProductSearchDTO.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.ProductSearchDTO;

import java.util.List;

public class ProductsCatJsonData {
    private List<SearchCategoryDTO> category;
    private List<ProductSearchDTO> productList;
    private List<SearchCategoryDTO> searchProvList;

    public List<SearchCategoryDTO> getCategory() {
        return category;
    }

    public void setCategory(List<SearchCategoryDTO> category) {
        this.category = category;
    }

    public List<ProductSearchDTO> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductSearchDTO> productList) {
        this.productList = productList;
    }

    public List<SearchCategoryDTO> getSearchProvList() {
        return searchProvList;
    }

    public void setSearchProvList(List<SearchCategoryDTO> searchProvList) {
        this.searchProvList = searchProvList;
    }

    @Override
    public String toString() {
        // Prints list sizes instead of contents, with null counted as 0. For example, a null
        // category, 20 products and 3 provinces print as ProductsCatJsonData{category=0,
        // productList=20, searchProvList=3}.
        return "ProductsCatJsonData{" +
                "category=" + (category != null ? category.size() : 0) +
                ", productList=" + (productList != null ? productList.size() : 0) +
                ", searchProvList=" + (searchProvList != null ? searchProvList.size() : 0) +
                '}';
    }
}
