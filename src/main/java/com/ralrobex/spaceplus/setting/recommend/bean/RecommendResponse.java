/*
 * Plain holder whose card list sits under data, so data or the list itself may be null when absent
 * from the answer.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import java.util.List;

/**
 * The recommendation server's answer: code "0" is success.
 */
public class RecommendResponse {
    public String code;
    public Data data;

    public static class Data {
        public List<RecommendDisplayBean> resultPageCardsList;
    }
}
