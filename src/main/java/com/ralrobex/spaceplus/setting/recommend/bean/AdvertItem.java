/*
 * Passes the card to RecommendDisplayBean's constructor and records the ad slot number. Subclasses
 * select the style only by their type.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * An ad card of the result page; adSiteId is its ad slot (1 = first). The subclass tells the ad
 * card's style.
 */
public class AdvertItem extends RecommendDisplayBean {
    public int adSiteId;

    public AdvertItem(RecommendDisplayBean item, int adSiteId) {
        super(item);
        this.adSiteId = adSiteId;
    }
}
