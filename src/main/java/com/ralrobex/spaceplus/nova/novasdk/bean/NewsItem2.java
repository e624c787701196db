package com.ralrobex.spaceplus.nova.novasdk.bean;

/**
 * A news card in the feed's style 2.
 */
public class NewsItem2 extends NewsItem {
}
