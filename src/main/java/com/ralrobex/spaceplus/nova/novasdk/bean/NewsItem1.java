package com.ralrobex.spaceplus.nova.novasdk.bean;

/**
 * A news card in the feed's style 1.
 */
public class NewsItem1 extends NewsItem {
}
