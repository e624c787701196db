/*
 * Receives a news load's answer on the loader's worker thread: the cards, null at the end of the
 * feed, or an error.
 */
package com.ralrobex.spaceplus.nova.novasdk;

import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;

import java.util.List;

/**
 * Answer of a news load: the news cards, or null at the end of the feed.
 */
public interface NovaCallback {
    void onSuccess(List<RecommendDisplayBean> list);

    void onFailure(int errorCode, String msg);
}
