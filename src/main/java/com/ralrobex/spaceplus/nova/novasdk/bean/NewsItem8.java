package com.ralrobex.spaceplus.nova.novasdk.bean;

/**
 * A news card in the feed's style 8.
 */
public class NewsItem8 extends NewsItem {
}
