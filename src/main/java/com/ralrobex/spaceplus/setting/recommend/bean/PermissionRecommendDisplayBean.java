/*
 * Extends a plain card with a cache size; the constructor copies every shared card field from the
 * card it wraps.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * The system cache card: asks for the permission to clean cacheSize bytes of system cache.
 */
public class PermissionRecommendDisplayBean extends RecommendDisplayBean {
    public long cacheSize;

    public PermissionRecommendDisplayBean(RecommendDisplayBean item) {
        super(item);
    }
}
