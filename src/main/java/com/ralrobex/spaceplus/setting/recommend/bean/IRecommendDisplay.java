package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * A card that a result page can show: a recommendation card or a recommended app.
 */
public interface IRecommendDisplay {
}
