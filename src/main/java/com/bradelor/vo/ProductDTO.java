/*
 * Describes a product listing: ids, name, a FOB price range, minimum and monthly order amounts
 * each with a unit name, shipment port, payments, second-level domain, images, period days, a list
 * of ProductPropertyDTO name/value pairs and a ProductDetailDTO. QuotationDetailDTO embeds one as
 * its product. Every field is boxed or a reference and starts null, and every accessor stores or
 * returns it unchanged, so no getter derives a value.
 */
package com.bradelor.vo;

import java.util.List;

public class ProductDTO{
     /**
      * productId, userId and sellerId are separate boxed ids. No setter here checks that they
      * belong together.
      */
     private Integer productId;
	 private Integer userId;
	 private Integer sellerId;
     private String name;
     /**
      * No initializer, so getPropertyList returns null, not an empty list, until setPropertyList
      * is called.
      */
     private List<ProductPropertyDTO> propertyList;
     /**
      * The boxed price bounds may each be null, and nothing checks fobPriceFrom against
      * fobPriceTo. fobPriceUnitEnName is kept as a separate string.
      */
     private Double fobPriceFrom;

     private Double fobPriceTo;

     private String fobPriceUnitEnName;

     /**
      * minOrder and monthOrder are bare counts. Their units live in the matching UnitEnName
      * strings, which are set separately.
      */
     private Integer minOrder;

     private String minOrderUnitEnName;

     private Integer monthOrder;

     private String monthOrderUnitEnName;

     private String shipmentPort;

     private String payments;

     private String secondLevelDomain;//二级域名  

     /**
      * Held as one String rather than a list.
      */
     private String imgs;
     private String periodDays;

     
     public String getPeriodDays() {
		return periodDays;
	}

	public void setPeriodDays(String periodDays) {
		this.periodDays = periodDays;
	}

	public List<ProductPropertyDTO> getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(List<ProductPropertyDTO> propertyList) {
		this.propertyList = propertyList;
	}

	/**
	 * Declared among the methods but initialized like any other field, to null until
	 * setProductDetail runs.
	 */
	private ProductDetailDTO productDetail;
     
     public void setUserId(Integer uid){
    	 this.userId = uid;
     }
     
     public Integer getUserId(){
    	 return this.userId;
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

     public String getFobPriceUnitEnName() {
         return fobPriceUnitEnName;
     }

     public void setFobPriceUnitEnName(String fobPriceUnitEnName) {
         this.fobPriceUnitEnName = fobPriceUnitEnName;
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

     public Integer getMonthOrder() {
         return monthOrder;
     }

     public void setMonthOrder(Integer monthOrder) {
         this.monthOrder = monthOrder;
     }

     public String getMonthOrderUnitEnName() {
         return monthOrderUnitEnName;
     }

     public void setMonthOrderUnitEnName(String monthOrderUnitEnName) {
         this.monthOrderUnitEnName = monthOrderUnitEnName;
     }

     public String getShipmentPort() {
         return shipmentPort;
     }

     public void setShipmentPort(String shipmentPort) {
         this.shipmentPort = shipmentPort;
     }

     public String getPayments() {
         return payments;
     }

     public void setPayments(String payments) {
         this.payments = payments;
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

     public ProductDetailDTO getProductDetail() {
         return productDetail;
     }

     public void setProductDetail(ProductDetailDTO productDetail) {
         this.productDetail = productDetail;
     }

	public Integer getSellerId() {
		return sellerId;
	}

	public void setSellerId(Integer sellerId) {
		this.sellerId = sellerId;
	}
}
