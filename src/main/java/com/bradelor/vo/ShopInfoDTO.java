/*
 * Carries one shop's identifiers, company profile names, location names, logo and seller id for
 * display, through private fields with getters and setters. Exhibition data (fair number, up to
 * three booth numbers and three stage values) sits in public fields with no accessors and is read
 * directly, as FavoProductDTO does when it copies fairNo and boothNo1.
 */
package com.bradelor.vo;

public class ShopInfoDTO {
	private Integer shopId;//店铺id
	private Integer companyId;// 公司ID
	private String secondLevelDomain;// 2级域名
	private String companyEnName;// 公司英文名称
	private String companyTypeEnName;// 公司类型
	private String companyNatureEnName;// 公司性质
	private String regionEnName;// 区域
	private String provinceEnName;// 省份
	private String cityEnName;// 城市
	private String logo;// logo
	private Integer sellerId;// 卖家id
	/**
	 * Public and without accessors, so code reads and writes it directly; FavoProductDTO copies it
	 * into its own fairNo.
	 */
	public String fairNo;//届次
	/**
	 * FavoProductDTO copies only this first booth slot into its location.
	 */
	public String boothNo1;//展位号
	public String boothNo2;//展位号
	public String boothNo3;//展位号
	/**
	 * Integer, so it is null until assigned, as are stage2 and stage3.
	 */
	public Integer stage1;//阶段
	public Integer stage2;
	public Integer stage3;

	public Integer getShopId() {
		return shopId;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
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

	public String getCompanyTypeEnName() {
		return companyTypeEnName;
	}

	public void setCompanyTypeEnName(String companyTypeEnName) {
		this.companyTypeEnName = companyTypeEnName;
	}

	public String getCompanyNatureEnName() {
		return companyNatureEnName;
	}

	public void setCompanyNatureEnName(String companyNatureEnName) {
		this.companyNatureEnName = companyNatureEnName;
	}

	public String getRegionEnName() {
		return regionEnName;
	}

	public void setRegionEnName(String regionEnName) {
		this.regionEnName = regionEnName;
	}

	public String getProvinceEnName() {
		return provinceEnName;
	}

	public void setProvinceEnName(String provinceEnName) {
		this.provinceEnName = provinceEnName;
	}

	public String getCityEnName() {
		return cityEnName;
	}

	public void setCityEnName(String cityEnName) {
		this.cityEnName = cityEnName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getSellerId() {
		return sellerId;
	}

	public void setSellerId(Integer sellerId) {
		this.sellerId = sellerId;
	}
}
