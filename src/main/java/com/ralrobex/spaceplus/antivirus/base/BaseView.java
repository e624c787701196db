package com.ralrobex.spaceplus.antivirus.base;

/**
 * A page a presenter talks to.
 */
public interface BaseView {
}
