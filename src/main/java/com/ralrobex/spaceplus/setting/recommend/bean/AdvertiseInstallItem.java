/*
 * Has no fields of its own; its class alone marks the install ad card.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * An ad card for an app install ad (code 1).
 */
public class AdvertiseInstallItem extends AdvertItem {
    public AdvertiseInstallItem(RecommendDisplayBean item, int adSiteId) {
        super(item, adSiteId);
    }
}
