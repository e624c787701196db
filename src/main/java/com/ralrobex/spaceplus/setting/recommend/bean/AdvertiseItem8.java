/*
 * Subclass with no fields of its own; its class alone marks this ad style.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * An ad card in ad style 8.
 */
public class AdvertiseItem8 extends AdvertItem {
    public AdvertiseItem8(RecommendDisplayBean item, int adSiteId) {
        super(item, adSiteId);
    }
}
