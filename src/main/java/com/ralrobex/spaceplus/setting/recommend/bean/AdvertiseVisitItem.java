/*
 * Built by DisplayFactory.appendResultCardBean0002 from an ad slot card with code 2.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * An ad card for a content (visit) ad (code 2).
 */
public class AdvertiseVisitItem extends AdvertItem {
    public AdvertiseVisitItem(RecommendDisplayBean item, int adSiteId) {
        super(item, adSiteId);
    }
}
