/*
 * Each section is a HomepageTypeDTO with a title, a title detail and a list of entries, so a
 * screen reads all sections the same way once it has checked the section for null. Only the
 * carousel and window sections have setters, so they are the only sections other code can replace
 * after the object is filled. The others can only be read.
 */
package com.bradelor.vo;

/**
 * The home page, one section a field; a section the server leaves out stays null.
 */
public class HomepageDTO {
    private HomepageTypeDTO homepageCarouselFigure;
    private HomepageTypeDTO homepageWordFigure;
    private HomepageTypeDTO homepageAdvertisementVerticality;
    private HomepageTypeDTO homepageWindow;
    private HomepageTypeDTO homepageCategory;
    private HomepageTypeDTO homepageNewProduct;
    private HomepageTypeDTO homepageNewAdvertisement;
    private HomepageTypeDTO homepageRecommendProduct;
    /**
     * The two keyword groups are separate sections, each with its own title and entries.
     */
    private HomepageTypeDTO homepageKeywordGroup1;
    private HomepageTypeDTO homepageKeywordGroup2;
    private HomepageTypeDTO homepageAd1;

    public HomepageTypeDTO getHomepageCarouselFigure() {
        return homepageCarouselFigure;
    }

    public void setHomepageCarouselFigure(HomepageTypeDTO homepageCarouselFigure) {
        this.homepageCarouselFigure = homepageCarouselFigure;
    }

    public HomepageTypeDTO getHomepageWordFigure() {
        return homepageWordFigure;
    }

    public HomepageTypeDTO getHomepageAdvertisementVerticality() {
        return homepageAdvertisementVerticality;
    }

    public HomepageTypeDTO getHomepageWindow() {
        return homepageWindow;
    }

    public void setHomepageWindow(HomepageTypeDTO homepageWindow) {
        this.homepageWindow = homepageWindow;
    }

    public HomepageTypeDTO getHomepageCategory() {
        return homepageCategory;
    }

    public HomepageTypeDTO getHomepageNewProduct() {
        return homepageNewProduct;
    }

    public HomepageTypeDTO getHomepageNewAdvertisement() {
        return homepageNewAdvertisement;
    }

    public HomepageTypeDTO getHomepageRecommendProduct() {
        return homepageRecommendProduct;
    }

    public HomepageTypeDTO getHomepageKeywordGroup1() {
        return homepageKeywordGroup1;
    }

    public HomepageTypeDTO getHomepageKeywordGroup2() {
        return homepageKeywordGroup2;
    }

    public HomepageTypeDTO getHomepageAd1() {
        return homepageAd1;
    }
}
