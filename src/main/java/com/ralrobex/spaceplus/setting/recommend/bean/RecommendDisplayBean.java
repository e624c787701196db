/*
 * Holds one card's fields as public data. The copy constructor lets the subtype beans wrap a plain
 * card, and getContentId gives every card an identifier even when the server sends none.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import com.ralrobex.spaceplus.util.ActivityNavigator;

/**
 * One card of the result page, as the recommendation server sends it or as DisplayFactory builds
 * it. type "0" is an ad slot (code 5 a news slot), a positive type is a card family: only one card
 * per family is shown. Cards show in ascending order.
 */
public class RecommendDisplayBean implements IRecommendDisplay {
    public String type;
    public int code;
    public int order;
    public String title;
    public String content;
    public String button;
    public String contentId;
    public int backgroundColorId;
    public ActivityNavigator.NavigatorTarget target;

    public RecommendDisplayBean() {
    }

    /**
     * A field-by-field copy: every value, including target, is taken over as it is, so a subtype
     * bean starts with the same card data as other.
     */
    public RecommendDisplayBean(RecommendDisplayBean other) {
        type = other.type;
        code = other.code;
        order = other.order;
        title = other.title;
        content = other.content;
        button = other.button;
        contentId = other.contentId;
        backgroundColorId = other.backgroundColorId;
        target = other.target;
    }

    public String getContentId() {
        // Falls back to the numeric code when contentId is null, e.g. code 5 with no contentId
        // gives "5".
        return contentId == null ? String.valueOf(code) : contentId;
    }
}
