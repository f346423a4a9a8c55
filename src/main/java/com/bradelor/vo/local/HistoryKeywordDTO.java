package com.bradelor.vo.local;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent search keywords, newest first; the list starts empty.
 */
public class HistoryKeywordDTO {
    private List<String> keywords = new ArrayList<>();

    public List<String> getKeywords() {
        return keywords;
    }
}
