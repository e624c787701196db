/*
 * Mutable holder that a junk scan fills for the result page. It records the system cache size in
 * bytes, a clean result state, and whether the system cache card should be shown.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * What a junk clean found, for the result page's system cache card.
 */
public class JunkScanInfoBean {
    /**
     * Bytes, the same unit that resultCardBean5001 takes.
     */
    private long sysCacheSize;
    private short cleanResultState;
    /**
     * Stays false until a caller sets it.
     */
    private boolean needShowSysCacheCard;

    public void setSysCacheSize(long sysCacheSize) {
        this.sysCacheSize = sysCacheSize;
    }

    public long getSysCacheSize() {
        return sysCacheSize;
    }

    public void setCleanResultState(short cleanResultState) {
        this.cleanResultState = cleanResultState;
    }

    public void setNeedShowSysCacheCard(boolean needShowSysCacheCard) {
        this.needShowSysCacheCard = needShowSysCacheCard;
    }

    public boolean isNeedShowSysCacheCard() {
        return needShowSysCacheCard;
    }
}
