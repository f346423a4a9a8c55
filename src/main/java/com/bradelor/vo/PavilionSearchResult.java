/*
 * Holder of seven public fields: six strings and an Integer sellerId that may be null.
 */
package com.bradelor.vo;

public class PavilionSearchResult {
	
	public String tradeArea;
	public String companyEnName;
	public String odmExper;
	public String oemExper;
	public Integer sellerId;
	public String yjtBoothNo;
	public String mainProducts;

}
