package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * A recommendation entry kept by RecommendManager.
 */
public class RecommendInfoBean {
}
