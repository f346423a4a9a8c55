package com.bradelor.parse.result;

/**
 * A suggested category: its id and its path of names joined by ">>", e.g. "A>>B>>Leaf".
 */
public class RelaCategoryJsonData {
    private String categoryId;
    private String categoryCascade;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryCascade() {
        return categoryCascade;
    }
}
