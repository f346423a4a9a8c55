/*
 * Holds one value of a product property: its ids, English text, deleted and mark flags, tag data,
 * sort and order fields, and links back to the property by id and by object. Accessors store and
 * return fields directly. Only setPropertyValueEn alters its input, by trimming it.
 */
package com.bradelor.vo;

public class DictProductPropertyValueDTO {
    
	private Integer propertyValueId;
    private Integer propertyValueIdRel;
    private String propertyValueEn;
    private Integer isDeleted;
    //标签
    private Integer tagMapId;
    private Integer tagId;
    private Integer tagGroupId;
    private String tagGroupName;
    private Integer isMark;
    
    private String valueIds;
    private String orderBy;
    /**
     * A DictProductPropertyDTO's propertyValues list holds objects of this class. When both links
     * are set the objects refer to each other, and any code that walks both fields recursively
     * meets the same objects again.
     */
    private DictProductPropertyDTO dictProductProperty;
    private Integer sortId;
    
    /**
     * Stored apart from dictProductProperty. Neither setter updates the other, so this id and the
     * linked object's propertyId can differ.
     */
    private Integer propertyId;
    
    public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public DictProductPropertyDTO getDictProductProperty() {
		return dictProductProperty;
	}

	public void setDictProductProperty(DictProductPropertyDTO dictProductProperty) {
		this.dictProductProperty = dictProductProperty;
	}

	public Integer getPropertyValueId() {
		return propertyValueId;
	}

	public void setPropertyValueId(Integer propertyValueId) {
		this.propertyValueId = propertyValueId;
	}

	public Integer getPropertyValueIdRel() {
        return propertyValueIdRel;
    }

    public void setPropertyValueIdRel(Integer propertyValueIdRel) {
        this.propertyValueIdRel = propertyValueIdRel;
    }

    public String getPropertyValueEn() {
        return propertyValueEn;
    }

    public void setPropertyValueEn(String propertyValueEn) {
        // Null stays null. Other text is trimmed, so " Red " becomes "Red".
        this.propertyValueEn = propertyValueEn == null ? null : propertyValueEn.trim();
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

	public Integer getTagMapId() {
		return tagMapId;
	}

	public void setTagMapId(Integer tagMapId) {
		this.tagMapId = tagMapId;
	}

	public Integer getTagId() {
		return tagId;
	}

	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}

	public Integer getTagGroupId() {
		return tagGroupId;
	}

	public void setTagGroupId(Integer tagGroupId) {
		this.tagGroupId = tagGroupId;
	}
	
	

	public String getTagGroupName() {
		return tagGroupName;
	}

	public void setTagGroupName(String tagGroupName) {
		this.tagGroupName = tagGroupName;
	}

	public Integer getIsMark() {
		return isMark;
	}

	public void setIsMark(Integer isMark) {
		this.isMark = isMark;
	}

	public String getValueIds() {
		return valueIds;
	}

	public void setValueIds(String valueIds) {
		this.valueIds = valueIds;
	}

	public Integer getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(Integer propertyId) {
		this.propertyId = propertyId;
	}

	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	
}
