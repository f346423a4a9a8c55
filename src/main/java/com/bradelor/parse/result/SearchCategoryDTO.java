package com.bradelor.parse.result;

/**
 * One option of a search filter (category, province or company type): its name and code.
 */
public class SearchCategoryDTO {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
