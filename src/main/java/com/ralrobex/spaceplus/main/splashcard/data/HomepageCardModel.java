/*
 * Holds the resource ids together with their resolved text; the actions that build it set both.
 */
package com.ralrobex.spaceplus.main.splashcard.data;

/**
 * A card on the second page of the Home tab: icon, text and one button.
 */
public class HomepageCardModel extends BaseCardModel {
    public int iconRes;
    public String title;
    public String buttonText;
    public int background;
    public int textRes;
    public int buttonRes;
}
