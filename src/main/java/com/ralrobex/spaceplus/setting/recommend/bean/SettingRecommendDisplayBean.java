/*
 * Extends a plain card with its result text; the constructor copies every shared card field from
 * the card it wraps.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * A card that turns a feature on; resultPrompt is shown once the feature is on.
 */
public class SettingRecommendDisplayBean extends RecommendDisplayBean {
    public String resultPrompt;

    public SettingRecommendDisplayBean(RecommendDisplayBean item) {
        super(item);
    }
}
