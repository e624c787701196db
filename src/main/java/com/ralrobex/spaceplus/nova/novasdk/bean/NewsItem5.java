package com.ralrobex.spaceplus.nova.novasdk.bean;

/**
 * A news card in the feed's style 5.
 */
public class NewsItem5 extends NewsItem {
}
