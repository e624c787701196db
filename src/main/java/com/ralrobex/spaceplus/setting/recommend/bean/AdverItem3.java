/*
 * Subclass with no fields of its own; its class alone marks this ad style.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * An ad card in ad style 3.
 */
public class AdverItem3 extends AdvertItem {
    public AdverItem3(RecommendDisplayBean item, int adSiteId) {
        super(item, adSiteId);
    }
}
