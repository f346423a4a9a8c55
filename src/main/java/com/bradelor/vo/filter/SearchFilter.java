/*
 * Describes a search request: what to search and how, a code and a type string, plus an optional
 * FilterParam with the chosen filter options. It is Serializable, and the FilterParam and
 * FilterEntity it can hold implement Serializable too.
 */
package com.bradelor.vo.filter;

import java.io.Serializable;

public class SearchFilter implements Serializable {

    /**
     * Key name for the filter, shared by all instances through a static field.
     */
    public static String PARAM_FILTER = "filter";

    /**
     * Protected rather than private, so subclasses can read it directly as well as through
     * getSearchWhat.
     */
    protected String searchWhat;

    private String searchWay;

    private FilterParam filterParam;

    private String searchCode;

    private String searchType;

    public String getSearchWay() {
        return searchWay;
    }

    public void setSearchWay(String searchWay) {
        this.searchWay = searchWay;
    }

    public String getSearchWhat() {
        return searchWhat;
    }

    public void setSearchWhat(String searchWhat) {
        this.searchWhat = searchWhat;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public FilterParam getFilterParam() {
        return filterParam;
    }

    public void setFilterParam(FilterParam filterParam) {
        this.filterParam = filterParam;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
