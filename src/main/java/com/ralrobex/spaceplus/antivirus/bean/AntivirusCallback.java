/*
 * Groups two single-method listener interfaces for signalling scan completion and result display.
 */
package com.ralrobex.spaceplus.antivirus.bean;

/**
 * 杀毒界面相关回调
 */
public interface AntivirusCallback {
    interface ScanDoneListener {
        void showResultTitle();
    }

    interface ResultShownListener {
        void onResultShown();
    }
}
