package com.ralrobex.spaceplus.nova.novasdk.bean;

/**
 * A news card in the feed's style 6.
 */
public class NewsItem6 extends NewsItem {
}
