/*
 * Holds one category suggestion for search hints: category id, English name, a highlighted copy of
 * the name and the matching product count, plus a selection flag.
 */
package com.bradelor.vo;

/**
 * 
 * <br>类描述:搜索提示返回结果
 *
 */
public class TipSearchDTO {
	
	private Integer categoryId;// 类型id
	private String categoryEname;// 名称
	/**
	 * Primitive long, so it reads 0 rather than null when never set.
	 */
	private long prodCount;// 产品数量
	/**
	 * Primitive boolean, false until set, and read through isSelectSingular.
	 */
	private boolean selectSingular;
	private String categoryEnameHL;//搜索的高亮名称
	
	//get set方法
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
	public long getProdCount() {
		return prodCount;
	}
	public void setProdCount(long prodCount) {
		this.prodCount = prodCount;
	}
	public boolean isSelectSingular() {
		return selectSingular;
	}
	public void setSelectSingular(boolean selectSingular) {
		this.selectSingular = selectSingular;
	}
	public String getCategoryEnameHL() {
		return categoryEnameHL;
	}
	public void setCategoryEnameHL(String categoryEnameHL) {
		this.categoryEnameHL = categoryEnameHL;
	}
	
}
