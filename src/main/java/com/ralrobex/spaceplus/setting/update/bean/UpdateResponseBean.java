/*
 * Plain holder of the update server's status code, message and newest-version data.
 */
package com.ralrobex.spaceplus.setting.update.bean;

/**
 * Answer of the update server: code 0 is success; data is null when there is no newer version.
 */
public class UpdateResponseBean {
    public int code;
    public String msg;
    public UpdateBean data;
}
