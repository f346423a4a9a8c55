/*
 * Holds one quotation: the procurement's id and subject, seller ids and company name, shipment
 * terms, prices, port, quote and validity dates, description, attachment fields, a ProductDTO,
 * total price and a minimum quantity with unit. Every accessor stores or returns its field
 * unchanged, so nothing here computes a total or checks dates.
 */
package com.bradelor.vo;

public class QuotationDetailDTO{
	/**
	 * A String id, while the seller ids below are boxed Integers.
	 */
	private String procurementId;
	private String procurementSubject;
	private Integer sellerUserId;
	private Integer sellerId;
	private Integer sellerCompanyId;
	private String sellerCompanyEnName;
	
	private String shipmentTerms;
    
    /**
     * Prices, like totalPrice, are Strings. totalPrice is not derived from fobPrice or
     * shippingPrice here, and any arithmetic needs parsing first.
     */
    private String fobPrice;
    
    private String shippingPrice;
    
    private String shippingPort;

    /**
     * Dates are Strings too, so this class never compares quoteDate with validTo.
     */
    private String quoteDate;

    private String validTo;
    
    private String description;
    
    private String attachmentName;
    
    private String attachmentPath;
    
    /**
     * Primitive boolean, false by default and set on its own. It is not derived from
     * attachmentName or attachmentPath. The isHasAttachment getter makes bean-style tools read it
     * as hasAttachment.
     */
    private boolean hasAttachment;
    
    /**
     * The embedded ProductDTO has its own sellerId. setProduct does not compare it with this
     * object's sellerId.
     */
    private ProductDTO product;
    
    private String totalPrice;
    
    /**
     * Boxed count paired with moqUnit. Both start null and are set separately.
     */
    private Integer qtyMoq;
    private String moqUnit;
    
    public String getProcurementId() {
		return procurementId;
	}
	public void setProcurementId(String procurementId) {
		this.procurementId = procurementId;
	}
	public String getProcurementSubject() {
		return procurementSubject;
	}
	public void setProcurementSubject(String procurementSubject) {
		this.procurementSubject = procurementSubject;
	}
	public Integer getSellerUserId() {
		return sellerUserId;
	}
	public void setSellerUserId(Integer sellerUserId) {
		this.sellerUserId = sellerUserId;
	}
	public String getShipmentTerms() {
		return shipmentTerms;
	}
	public void setShipmentTerms(String shipmentTerms) {
		this.shipmentTerms = shipmentTerms;
	}
	public String getFobPrice() {
		return fobPrice;
	}
	public void setFobPrice(String fobPrice) {
		this.fobPrice = fobPrice;
	}
	public String getShippingPrice() {
		return shippingPrice;
	}
	public void setShippingPrice(String shippingPrice) {
		this.shippingPrice = shippingPrice;
	}
	public String getShippingPort() {
		return shippingPort;
	}
	public void setShippingPort(String shippingPort) {
		this.shippingPort = shippingPort;
	}
	public String getQuoteDate() {
		return quoteDate;
	}
	public void setQuoteDate(String quoteDate) {
		this.quoteDate = quoteDate;
	}
	public String getValidTo() {
		return validTo;
	}
	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAttachmentName() {
		return attachmentName;
	}
	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}
	public String getAttachmentPath() {
		return attachmentPath;
	}
	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}
	public boolean isHasAttachment() {
		return hasAttachment;
	}
	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}
	public Integer getSellerId() {
		return sellerId;
	}
	public void setSellerId(Integer sellerId) {
		this.sellerId = sellerId;
	}
	public Integer getSellerCompanyId() {
		return sellerCompanyId;
	}
	public void setSellerCompanyId(Integer sellerCompanyId) {
		this.sellerCompanyId = sellerCompanyId;
	}
	public String getSellerCompanyEnName() {
		return sellerCompanyEnName;
	}
	public void setSellerCompanyEnName(String sellerCompanyEnName) {
		this.sellerCompanyEnName = sellerCompanyEnName;
	}
	public ProductDTO getProduct() {
		return product;
	}
	public void setProduct(ProductDTO product) {
		this.product = product;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public Integer getQtyMoq() {
		return qtyMoq;
	}
	public void setQtyMoq(Integer qtyMoq) {
		this.qtyMoq = qtyMoq;
	}
	public String getMoqUnit() {
		return moqUnit;
	}
	public void setMoqUnit(String moqUnit) {
		this.moqUnit = moqUnit;
	}
    
}
