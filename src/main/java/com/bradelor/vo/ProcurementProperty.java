/*
 * English property name/value pair with plain accessors. It has the same two fields as
 * ProductPropertyDTO but no constructor taking them.
 */
package com.bradelor.vo;

public class ProcurementProperty{
    private String propertyEnName;

    private String propertyEnValue;

    public String getPropertyEnValue() {
        return propertyEnValue;
    }

    public void setPropertyEnValue(String propertyEnValue) {
        this.propertyEnValue = propertyEnValue;
    }

    public String getPropertyEnName() {
        return propertyEnName;
    }

    public void setPropertyEnName(String propertyEnName) {
        this.propertyEnName = propertyEnName;
    }
}
