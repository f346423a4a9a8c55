/*
 * Holds one shop hit returned by a search: shop id, second-level domain, company name, main
 * products, company type, logo, seller and user ids, and fair number, each in a private field with
 * a getter and setter. It implements Serializable, and every field it holds is an Integer or a
 * String, both serializable JDK types.
 */
package com.bradelor.vo;

import java.io.Serializable;

/**
 * 
 * <br>类描述:店铺的返回结果
 *
 */
public class ShopSearchDTO implements Serializable{
	private Integer shopId;//店铺id
	private String secondLevelDomain;// 2级域名
	private String companyEnName;// 公司英文名称
	private String mainProducts;// 主要经营商品
	private String companyTypeEnName;// 公司类型
	private String logo;// logo
	private Integer sellerId;// 卖家id
	/**
	 * User id is kept apart from sellerId; nothing here links the two, so callers must set each
	 * one.
	 */
	private Integer userId;// 用户id
	/**
	 * Unlike ShopInfoDTO, which exposes fairNo as a public field, this one is private and reached
	 * through getFairNo and setFairNo.
	 */
	private String fairNo;
	
	public void setSellerId(Integer sellerId) {
		this.sellerId = sellerId;
	}
	
	public Integer getSellerId() {
		return sellerId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	public Integer getUserId() {
		return userId;
	}
	
	public Integer getShopId() {
		return shopId;
	}
	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}
	public String getSecondLevelDomain() {
		return secondLevelDomain;
	}
	public void setSecondLevelDomain(String secondLevelDomain) {
		this.secondLevelDomain = secondLevelDomain;
	}
	public String getCompanyEnName() {
		return companyEnName;
	}
	public void setCompanyEnName(String companyEnName) {
		this.companyEnName = companyEnName;
	}
	public String getMainProducts() {
		return mainProducts;
	}
	public void setMainProducts(String mainProducts) {
		this.mainProducts = mainProducts;
	}
	public String getCompanyTypeEnName() {
		return companyTypeEnName;
	}
	public void setCompanyTypeEnName(String companyTypeEnName) {
		this.companyTypeEnName = companyTypeEnName;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getFairNo() {
		return fairNo;
	}

	public void setFairNo(String fairNo) {
		this.fairNo = fairNo;
	}
	
}
