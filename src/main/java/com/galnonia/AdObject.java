package com.galnonia;

/**
 * One item of the ad feed: the banner image's URL and the link that a tap on it opens.
 */
public class AdObject {
    /**
     * Either field may stay null: parseAdsXml leaves a missing or empty tag unset.
     */
    private String adUrl;
    private String adLink;

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }
}
