/*
 * English property name/value pair, built empty or in one step by the two-argument constructor.
 */
package com.bradelor.vo;

public class ProductPropertyDTO{
	/**
	 * Stores both arguments as given, including null. Unlike the name setter in
	 * DictProductPropertyDTO, it does no trimming.
	 */
	public ProductPropertyDTO(String propertyEnName, String propertyEnValue) {
		super();
		this.propertyEnName = propertyEnName;
		this.propertyEnValue = propertyEnValue;
	}
	
	
	public ProductPropertyDTO() {
		super();
	}


	private String propertyEnName;
	
	private String propertyEnValue;
	
	public String getPropertyEnName() {
		return propertyEnName;
	}

	public void setPropertyEnName(String propertyEnName) {
		this.propertyEnName = propertyEnName;
	}

	public String getPropertyEnValue() {
		return propertyEnValue;
	}

	public void setPropertyEnValue(String propertyEnValue) {
		this.propertyEnValue = propertyEnValue;
	}
}
