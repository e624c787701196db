package com.ralrobex.spaceplus.nova.novasdk.bean;

/**
 * A news card in the feed's style 3.
 */
public class NewsItem3 extends NewsItem {
}
