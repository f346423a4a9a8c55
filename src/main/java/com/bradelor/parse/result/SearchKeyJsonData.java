package com.bradelor.parse.result;

/**
 * Hot search keywords, joined by commas in keyword.
 */
public class SearchKeyJsonData {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
