package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * The CPU temperature card, with the temperature in degrees Fahrenheit.
 */
public class CpuFahrenheitDisplayBean extends RecommendDisplayBean {
}
