package com.ralrobex.spaceplus.nova.novasdk.bean;

/**
 * A news card in the feed's style 7.
 */
public class NewsItem7 extends NewsItem {
}
