/*
 * Serializable holder for one product category's id, English name and isBottom flag, read and
 * written through plain getters and setters.
 */
package com.bradelor.vo;

import java.io.Serializable;

public class DictProductCategoryDTO implements Serializable {
    private Integer categoryId;
    private String categoryEname;
    /**
     * Boxed Integer like categoryId, so it stays null until set, and unboxing it into an int would
     * throw.
     */
    private Integer isBottom;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryEname() {
        return categoryEname;
    }

    public void setCategoryEname(String categoryEname) {
        this.categoryEname = categoryEname;
    }

    public Integer getIsBottom() {
        return isBottom;
    }

    public void setIsBottom(Integer isBottom) {
        this.isBottom = isBottom;
    }



}
