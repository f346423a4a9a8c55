package com.bradelor.vo;

import java.util.List;

/**
 * One section of the home page: its title, the detail behind the title, and its entries.
 */
public class HomepageTypeDTO {
    private String title;
    private HomepageDetailDTO homepageTitle;
    private List<HomepageDetailDTO> homepageDetails;

    public String getTitle() {
        return title;
    }

    public HomepageDetailDTO getHomepageTitle() {
        return homepageTitle;
    }

    public List<HomepageDetailDTO> getHomepageDetails() {
        return homepageDetails;
    }

    public void setHomepageDetails(List<HomepageDetailDTO> homepageDetails) {
        this.homepageDetails = homepageDetails;
    }
}
