/*
 * Builds a favorite product's display row from a ProductDTO and a ShopInfoDTO, turning raw prices
 * and order quantity into ready-made text. The two-argument constructor fills everything except
 * id, favoDate and note, which callers set through setters; the no-argument constructor leaves
 * every field null.
 */
package com.bradelor.vo.local;

import com.bradelor.util.DoubleUtil;
import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.ShopInfoDTO;

/**
 * 收藏的商品的DTO
 */
public class FavoProductDTO {

    private Integer id; // 我的收藏的id

    private Integer productId; // 商品id

    private String productName; // 商品名称

    private String productImg; // 商品img

    private String logos; // logo

    private String fob; // 价格

    private String moq; // 最小起订量

    private String favoDate; // 收藏的日期

    private String note; // 备注

    private String fairNo;// 届次
    private String location;// 位置
    
    public FavoProductDTO() {
    }

    /**
     * 构造方法
     */
    public FavoProductDTO(ProductDTO productDTO, ShopInfoDTO shopInfoDTO) {
        this.productId = productDTO.getProductId();
        this.productName = productDTO.getName();
        if (productDTO.getImgs().length() > 0) {
            // Keeps only the first entry of the comma-separated image list, so "a.jpg,b.jpg" gives
            // "a.jpg"; an empty string skips this and leaves productImg null.
            this.productImg = productDTO.getImgs().split(",")[0];
        }
        this.logos = shopInfoDTO.getLogo();
        String unit = productDTO.getFobPriceUnitEnName();
        if (unit == null || "".equals(unit)) {
            unit = "Piece";
        }
        // With both bounds set the text is a range: from 1 to 3 with an empty unit gives "US $" +
        // format(1) + "-" + format(3) + " / Piece".
        if (productDTO.getFobPriceFrom() != null && productDTO.getFobPriceTo() != null) {
            this.fob = "US $"+DoubleUtil.format(productDTO.getFobPriceFrom()) + "-" + DoubleUtil.format(productDTO.getFobPriceTo()) + " / " + unit;
        } else if (productDTO.getFobPriceFrom() != null || productDTO.getFobPriceTo() != null) {
            this.fob = "US $"+DoubleUtil
                    .format(productDTO.getFobPriceFrom() == null ? productDTO.getFobPriceTo() : productDTO.getFobPriceFrom())
                    + "/" + unit;
        }
        Integer mqq = productDTO.getMinOrder();
        // unit is reused for the order unit, so the price unit chosen above no longer applies from
        // here on.
        unit = productDTO.getMinOrderUnitEnName();
        if (unit == null || "".equals(unit)) {
            unit = "Piece";
        }        if (mqq != null) {
            this.moq = "MOQ:"+mqq+" "+unit;
        }
        this.fairNo = shopInfoDTO.fairNo;
        // Only the first booth number becomes the location.
        this.location = shopInfoDTO.boothNo1;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getLogos() {
        return logos;
    }

    public void setLogos(String logos) {
        this.logos = logos;
    }

    public String getMoq() {
        return moq;
    }

    public void setMoq(String moq) {
        this.moq = moq;
    }

    public String getFob() {
        return fob;
    }

    public void setFob(String fob) {
        this.fob = fob;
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

	public String getFairNo() {
		return fairNo;
	}

	public void setFairNo(String fairNo) {
		this.fairNo = fairNo;
	}
	
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
    
}
