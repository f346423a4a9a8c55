/*
 * Holds static in-memory caches for the whole process: second-level product categories keyed by
 * parent id, the first-level category list and the country list. Setters replace what is stored,
 * and getters return the stored list itself, which is null until it is set. Nothing here ever
 * clears or expires an entry.
 */
package com.bradelor.util;

import com.bradelor.vo.CountryVO;
import com.bradelor.vo.DictProductCategoryDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * cache util
 */
public class CacheUtil {
    /**
     * 已搜索过的二级目录缓存结果
     */
    private static Map<Integer, List<DictProductCategoryDTO>> categoryCache = new HashMap<>();

    /**
     * 一级分类缓存
     */
    private static List<DictProductCategoryDTO> productTypeCache;

    /**
     * 国家地区缓存
     */
    private static List<CountryVO> countryCache;

    public static void setCategory(int pid, List<DictProductCategoryDTO> data) {
        // Storing again under the same pid overwrites the earlier list.
        categoryCache.put(pid, data);
    }

    public static List<DictProductCategoryDTO> getCategory(int pid) {
        // An unknown pid yields null, so callers can tell a parent never searched from one cached
        // with an empty list.
        return categoryCache.get(pid);
    }

    public static void setProductTypes(List<DictProductCategoryDTO> data) {
        productTypeCache = data;
    }

    public static List<DictProductCategoryDTO> getProductTypes() {
        return productTypeCache;
    }

    public static List<CountryVO> getCountryCache() {
        return countryCache;
    }

    public static void setCountryCache(List<CountryVO> countryCache) {
        CacheUtil.countryCache = countryCache;
    }
}
