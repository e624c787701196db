package com.ralrobex.spaceplus.base.view.complete;

/**
 * Paging parameters of a result page's news load.
 */
public class PageParams {
}
