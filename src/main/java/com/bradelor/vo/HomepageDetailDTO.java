/*
 * Describes one homepage entry: its type id, a content type code from the constants below, a
 * content value, two image URLs and a name. Only getContentName computes anything. When no name is
 * set it derives one from contentValue, so callers get a label even for entries stored with a
 * value alone.
 */
package com.bradelor.vo;

import com.bradelor.util.StringUtil;

public class HomepageDetailDTO {
    public static final int CONTENT_TYPE_PRODUCT = 1;
    public static final int CONTENT_TYPE_SUPPLIER = 2;
    public static final int CONTENT_TYPE_CATEGORY = 3;
    public static final int CONTENT_TYPE_PRODUCT_KEYWORD = 4;
    public static final int CONTENT_TYPE_CATEGORY_KEYWORD = 5;
    
    private Integer id;
    private Integer homepageTypeId;
    private Integer contentType;
    private String contentValue;
    private String imgUrlIosFront;
    private String imgUrlIosBackend;
    private String contentName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getHomepageTypeId() {
        return homepageTypeId;
    }

    public void setHomepageTypeId(Integer homepageTypeId) {
        this.homepageTypeId = homepageTypeId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getContentValue() {
        return contentValue;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public String getImgUrlIosFront() {
        return imgUrlIosFront;
    }

    public void setImgUrlIosFront(String imgUrlIosFront) {
        this.imgUrlIosFront = imgUrlIosFront;
    }

    public String getImgUrlIosBackend() {
        return imgUrlIosBackend;
    }

    public void setImgUrlIosBackend(String imgUrlIosBackend) {
        this.imgUrlIosBackend = imgUrlIosBackend;
    }

    public String getContentName() {
        // Only category entries (type 3) with an empty name take this path. "12;Shoes" splits into
        // ["12","Shoes"] and "Shoes" is returned. contentValue must be non-null here, or split
        // throws.
        if(contentType != null && contentType.intValue() == CONTENT_TYPE_CATEGORY && StringUtil.isEmpty(contentName)) {
            String[] str = contentValue.split(";");
            if(str.length>1) return str[1];
        }
        
        // Reached for other types, for a set name, or for a category value with no ';' such as
        // "12", which is returned whole.
        return StringUtil.isEmpty(contentName)? contentValue : contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
    
    

}
