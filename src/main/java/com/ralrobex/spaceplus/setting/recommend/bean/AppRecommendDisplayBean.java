/*
 * state starts as INSTALL and becomes OPEN only when a caller sets it.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * A recommended app: opened when installed, else sent to its store page.
 */
public class AppRecommendDisplayBean implements IRecommendDisplay {
    public enum RecommendStatus {
        OPEN, INSTALL
    }

    public String packageName;
    public RecommendStatus state = RecommendStatus.INSTALL;
}
