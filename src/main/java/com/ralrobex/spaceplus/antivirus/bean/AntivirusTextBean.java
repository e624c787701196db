/*
 * List item holding one string of text, set by the constructor or directly; the no-argument form
 * leaves it null.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.util.multitype.ListItem;

/**
 * 病毒文本
 */
public class AntivirusTextBean implements ListItem {
    public String text;

    public AntivirusTextBean() {
    }

    public AntivirusTextBean(String text) {
        this.text = text;
    }
}
