/*
 * Built by DisplayFactory.appendResultCardBean0006 from an ad slot card of code 6.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * An ad card with a full-width image (code 6).
 */
public class AdvertiseFullItem extends AdvertItem {
    public AdvertiseFullItem(RecommendDisplayBean item, int adSiteId) {
        super(item, adSiteId);
    }
}
