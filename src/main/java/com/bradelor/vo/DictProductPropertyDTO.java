/*
 * Describes one product property: its id, category, English name, whether it is required or
 * multi-select, and the values it may take as DictProductPropertyValueDTO entries, with public
 * Integer constants for the codes these flags use. Accessors store and return fields directly,
 * except setPropertyEnName, which trims. Chosen values can also be held as a single
 * propertyValueId, the propertyValueIds string or the comma-separated propsValues. The setters do
 * not keep these in step with propertyValues or with each other.
 */
package com.bradelor.vo;

import java.util.ArrayList;
import java.util.List;

public class DictProductPropertyDTO {
	
	/**
	 * The constants are boxed Integer objects, so compare them with the Integer fields using
	 * equals, not ==.
	 */
	public static final Integer PROPERTY_BASE = 0;		//基本属性
	public static final Integer PROPERTY_SPECIFICATION = 1; //规格属性
	
	public static final Integer PROPERTY_IS_MUTIPLESELECT_YES = 1;
	public static final Integer PROPERTY_IS_MUTIPLESELECT_NO = 0;
	
	public static final Integer PROPERTY_IS_MUST_BPROD_YES = 1;
	public static final Integer PROPERTY_IS_MUST_BPROD_NO = 0;
	
	public static final Integer PROPERTY_IS_MUST_YES = 1;
	public static final Integer PROPERTY_IS_MUST_NO = 0;
	
	/**
	 * These codes reuse 0 and 1, the same numbers as PROPERTY_BASE and PROPERTY_SPECIFICATION, so
	 * a stored value alone does not say which set it belongs to.
	 */
	public static final Integer PROPERTY_TYPE_CHECKBOX = 0;		//多选
	public static final Integer PROPERTY_TYPE_RADIO = 1;		//单选
	public static final Integer PROPERTY_TYPE_DROPDOWN = 2;		//下拉框
	public static final Integer PROPERTY_TYPE_INPUT = 3;		//输入框

    private Integer propertyId;

    private Integer categoryId;

    /**
     * 0-基本属性,1-规格属性
     */
    private Integer propertyType;

    /**
     * 是否必填 1-必填,0-非必填
     */
    private Integer isMust;
    
    /**
     * 是否必须必填: 1-是，0-否
     */
    private Integer isMustBprod;
    
    private Integer isMutipleSelect;

    private String propertyEnName;
    
    /**
     * Starts as an empty list, so getPropertyValues is non-null unless setPropertyValues(null) is
     * called. dictProductPropertyMapDTOList has no initializer and starts null.
     */
    private List<DictProductPropertyValueDTO> propertyValues = new ArrayList<DictProductPropertyValueDTO>();
    private Integer propertyValueId;
    private String propertyValueIds;
    
    private List<DictProductPropertyMapDTO> dictProductPropertyMapDTOList;
    
    //是否属性值的关联属性
    private boolean isRelatePropertyValue = false;
    
    //逗号分隔，如：1,2,3
    private String propsValues;

    public DictProductPropertyDTO() {}

    /**
     * Sets only propertyId. propertyValues still gets its empty list from the field initializer,
     * and isRelatePropertyValue stays false.
     */
    public DictProductPropertyDTO(Integer propertyId) {
		super();
		this.propertyId = propertyId;
	}

	public Integer getIsMustBprod() {
		return isMustBprod;
	}

	public void setIsMustBprod(Integer isMustBprod) {
		this.isMustBprod = isMustBprod;
	}

	public List<DictProductPropertyValueDTO> getPropertyValues() {
		return propertyValues;
	}

	public void setPropertyValues(List<DictProductPropertyValueDTO> propertyValues) {
		this.propertyValues = propertyValues;
	}

	public Integer getPropertyValueId() {
		return propertyValueId;
	}

	public void setPropertyValueId(Integer propertyValueId) {
		this.propertyValueId = propertyValueId;
	}

	public String getPropertyValueIds() {
		return propertyValueIds;
	}

	public void setPropertyValueIds(String propertyValueIds) {
		this.propertyValueIds = propertyValueIds;
	}

	public List<DictProductPropertyMapDTO> getDictProductPropertyMapDTOList() {
		return dictProductPropertyMapDTOList;
	}

	public void setDictProductPropertyMapDTOList(
			List<DictProductPropertyMapDTO> dictProductPropertyMapDTOList) {
		this.dictProductPropertyMapDTOList = dictProductPropertyMapDTOList;
	}

	public Integer getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(Integer propertyId) {
        this.propertyId = propertyId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Integer propertyType) {
        this.propertyType = propertyType;
    }

    public Integer getIsMust() {
        return isMust;
    }

    public void setIsMust(Integer isMust) {
        this.isMust = isMust;
    }

    public Integer getIsMutipleSelect() {
        return isMutipleSelect;
    }

    public void setIsMutipleSelect(Integer isMutipleSelect) {
        this.isMutipleSelect = isMutipleSelect;
    }

    public String getPropertyEnName() {
        return propertyEnName;
    }

    public void setPropertyEnName(String propertyEnName) {
        // Null passes through unchanged. Any other name loses leading and trailing whitespace, so
        // "  Color " is stored as "Color".
        this.propertyEnName = propertyEnName == null ? null : propertyEnName.trim();
    }

	/**
	 * With a primitive boolean, this is/set pair makes bean-style tools see a property named
	 * relatePropertyValue.
	 */
	public boolean isRelatePropertyValue() {
		return isRelatePropertyValue;
	}

	public void setRelatePropertyValue(boolean isRelatePropertyValue) {
		this.isRelatePropertyValue = isRelatePropertyValue;
	}

	public String getPropsValues() {
		return propsValues;
	}

	public void setPropsValues(String propsValues) {
		this.propsValues = propsValues;
	}
}
