/*
 * Builds a favorite supplier's display row from a SellerShopInfoDTO and that seller's product
 * list. Product images and certificate icon URLs are each collected in list order and passed to
 * StringUtil.join with a comma separator, so imgs and companyLogo each hold a single string. The
 * constructor leaves id, favoDate and note unset for callers to fill through setters.
 */
package com.bradelor.vo.local;

import com.bradelor.util.StringUtil;
import com.bradelor.vo.SellerShopCertIconInfoDTO;
import com.bradelor.vo.SellerShopInfoDTO;
import com.bradelor.vo.SellerShopProductDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的公司的DTO
 */
public class FavoSupplierDTO {

    private Integer id; // 收藏的id

    private Integer companyId; // 公司的id

    private Integer sellerId; // 卖家的id

    private String companyName; // 公司名称

    /**
     * Holds the comma-joined getImg() values of the products, not a single image.
     */
    private String imgs; // 商品img

    private String mainProducts; // 主打产品

    private String companyType; // 公司类型

    /**
     * The constructor fills this with the comma-joined URLs of the seller's certificate icons.
     */
    private String companyLogo; // 公司logo
    
    /**
     * Public, unlike the other fields, and also reachable through getLocation and setLocation.
     */
    public String location;// 位置

    private String favoDate; // 收藏的日期

    private String note; // 备注
    
    public FavoSupplierDTO() {
    }
    
    /**
     * sellerShopInfo must be non-null; productInfos may be null, which leaves imgs null.
     */
    public FavoSupplierDTO(SellerShopInfoDTO sellerShopInfo, List<SellerShopProductDTO> productInfos) {
        this.companyId = sellerShopInfo.getCompanyId();
        this.sellerId = sellerShopInfo.getSellerId();
        this.companyName = sellerShopInfo.getCompanyName();
        if (productInfos != null) {
        	List<String> imgList = new ArrayList<>();
        	// Adds one entry per product in list order; an empty list still reaches
        	// StringUtil.join, so imgs is set to whatever join returns for no items rather than
        	// left null.
        	for (int i = 0; i < productInfos.size(); i++) {
				imgList.add(productInfos.get(i).getImg());
			}
        	this.imgs = StringUtil.join(imgList,",");
        }
        this.mainProducts = sellerShopInfo.getMainProducts();
        this.companyType = sellerShopInfo.getCompanyType();
        List<SellerShopCertIconInfoDTO> sellerShopCertIconInfoDTOs = sellerShopInfo.getCertIconInfos();
        // A null certificate list leaves companyLogo null; a list with icons at URLs a and b
        // yields the join of [a, b] with ",".
        if (sellerShopCertIconInfoDTOs != null) {
        	List<String> logoList = new ArrayList<>();
        	for (int i = 0; i < sellerShopCertIconInfoDTOs.size(); i++) {
				logoList.add(sellerShopCertIconInfoDTOs.get(i).getUrl());
			}
        	this.companyLogo = StringUtil.join(logoList,",");
        }
        // Only boothNo1 is taken as the location.
        this.location = sellerShopInfo.boothNo1;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getMainProducts() {
        return mainProducts;
    }

    public void setMainProducts(String mainProducts) {
        this.mainProducts = mainProducts;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getFavoDate() {
        return favoDate;
    }

    public void setFavoDate(String favoDate) {
        this.favoDate = favoDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

}
