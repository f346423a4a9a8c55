/*
 * Only like, likeTotal and followed have setters, so they are the only fields other code can
 * change once the post is filled. All fields are boxed or objects and stay null when absent.
 */
package com.bradelor.vo;

import java.util.List;

/**
 * A moments post. type 0 is a supplier's post; like and followed are 1 when the user liked the post
 * or follows its supplier, 0 or null otherwise.
 */
public class SnsPromotionDTO {
    private Integer id;
    private Integer type;
    private Integer sellerId;
    private Integer userId;
    /**
     * Since null also means not liked, test this with Integer.valueOf(1).equals(like); writing
     * like == 1 unboxes it and throws on null.
     */
    private Integer like;
    /**
     * The total is a separate field, so setting like leaves likeTotal unchanged unless it is set
     * too.
     */
    private Integer likeTotal;
    /**
     * This follows the same rule as like: null and 0 both mean not followed.
     */
    private Integer followed;
    private String subject;
    private String content;
    private String createTime;
    private String sellerName;
    private String supplierPhoto;
    private String companyEnName;
    private List<String> imgUrls;

    public Integer getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getLike() {
        return like;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

    public Integer getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(Integer likeTotal) {
        this.likeTotal = likeTotal;
    }

    public Integer getFollowed() {
        return followed;
    }

    public void setFollowed(Integer followed) {
        this.followed = followed;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSupplierPhoto() {
        return supplierPhoto;
    }

    public String getCompanyEnName() {
        return companyEnName;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }
}
