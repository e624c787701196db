/*
 * A plain data card that adds to the inherited display fields a source line shown under the title
 * and the link that a tap opens; with a null url, a tap only reports.
 */
package com.ralrobex.spaceplus.nova.novasdk.bean;

import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;

/**
 * A news card of the result page (code 5); the subclass tells the feed's card style.
 */
public class NewsItem extends RecommendDisplayBean {
    public String sourceDesc;
    public String url;
}
