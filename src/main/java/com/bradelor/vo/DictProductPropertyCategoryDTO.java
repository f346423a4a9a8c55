/*
 * Carries one product category with its tree links (parentId, category1Id), its sortNo and
 * isBottom values, and the DictProductPropertyDTO entries attached to it. Unlike
 * DictProductCategoryDTO it does not implement Serializable. Every accessor just stores or returns
 * its field, so nothing here keeps the ids consistent with one another.
 */
package com.bradelor.vo;

import java.util.List;

public class DictProductPropertyCategoryDTO {
    private Integer categoryId;

    private Integer parentId;

    private Integer category1Id;

    private String categoryEname;

    private Integer sortNo;

    private Integer isBottom;
    
    /**
     * No initializer, so getProperties returns null until setProperties is called. The setter
     * stores the caller's list itself, so later edits to that list show through the getter.
     */
    private List<DictProductPropertyDTO> properties;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getCategory1Id() {
        return category1Id;
    }

    public void setCategory1Id(Integer category1Id) {
        this.category1Id = category1Id;
    }

    public String getCategoryEname() {
        return categoryEname;
    }

    public void setCategoryEname(String categoryEname) {
        this.categoryEname = categoryEname;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Integer getIsBottom() {
        return isBottom;
    }

    public void setIsBottom(Integer isBottom) {
        this.isBottom = isBottom;
    }

	public List<DictProductPropertyDTO> getProperties() {
		return properties;
	}

	public void setProperties(List<DictProductPropertyDTO> properties) {
		this.properties = properties;
	}
}
