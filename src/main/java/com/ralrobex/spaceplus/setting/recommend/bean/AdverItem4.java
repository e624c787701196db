/*
 * Subclass with no fields of its own; its class alone marks this ad style.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * An ad card in ad style 4.
 */
public class AdverItem4 extends AdvertItem {
    public AdverItem4(RecommendDisplayBean item, int adSiteId) {
        super(item, adSiteId);
    }
}
