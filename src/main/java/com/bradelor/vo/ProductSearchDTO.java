/*
 * Summarises one product for search results: id, name and title, price range, minimum order as
 * both a number with unit and a moq string, second-level domain, images, logo, fair number and an
 * ad flag. It extends JsonResult and declares Serializable. Its own accessors store and return
 * fields unchanged.
 */
package com.bradelor.vo;

import com.bradelor.parse.JsonResult;

import java.io.Serializable;

public class ProductSearchDTO extends JsonResult implements Serializable{
	private Integer productId;
    private String name;
    /**
     * Separate from name. No accessor derives one from the other.
     */
    private String productNameTitle;
    private Double fobPriceFrom;
    private Double fobPriceTo;
    private Integer minOrder;
    private String minOrderUnitEnName;
    /**
     * Kept apart from minOrder and minOrderUnitEnName. Setting one does not update the other, so a
     * caller decides which to fill and read.
     */
    private String moq;
    private String secondLevelDomain;//二级域名
    private String imgs;
    private String logo;
    private String fairNo;
    /**
     * Starts false, but setAdProduct accepts null, after which getAdProduct returns null. The
     * get/set names give bean-style tools a property called adProduct, not isAdProduct.
     */
    private Boolean isAdProduct=false;

    public void setMoq(String moq) {
		this.moq = moq;
	}
    
    public String getMoq(){
    	return this.moq;
    }

	public Integer getProductId() {
         return productId;
     }

     public void setProductId(Integer productId) {
         this.productId = productId;
     }

     public String getName() {
         return name;
     }

     public void setName(String name) {
         this.name = name;
     }

     public String getProductNameTitle() {
         return productNameTitle;
     }

     public void setProductNameTitle(String productNameTitle) {
         this.productNameTitle = productNameTitle;
     }

     public Double getFobPriceFrom() {
         return fobPriceFrom;
     }

     public void setFobPriceFrom(Double fobPriceFrom) {
         this.fobPriceFrom = fobPriceFrom;
     }

     public Double getFobPriceTo() {
         return fobPriceTo;
     }

     public void setFobPriceTo(Double fobPriceTo) {
         this.fobPriceTo = fobPriceTo;
     }
     public Integer getMinOrder() {
         return minOrder;
     }

     public void setMinOrder(Integer minOrder) {
         this.minOrder = minOrder;
     }

     public String getMinOrderUnitEnName() {
         return minOrderUnitEnName;
     }

     public void setMinOrderUnitEnName(String minOrderUnitEnName) {
         this.minOrderUnitEnName = minOrderUnitEnName;
     }

	public Boolean getAdProduct() {
		return isAdProduct;
	}

	public void setAdProduct(Boolean adProduct) {
		isAdProduct = adProduct;
	}

	public String getSecondLevelDomain() {
		return secondLevelDomain;
	}

	public void setSecondLevelDomain(String secondLevelDomain) {
		this.secondLevelDomain = secondLevelDomain;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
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
