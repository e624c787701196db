/*
 * Plain holder that new-feature actions fill with resolved strings and a drawable id; fields left
 * unset stay null or 0.
 */
package com.ralrobex.spaceplus.main.splashcard.data;

/**
 * A new-feature splash card: picture, title, three lines of introduction, the use button and a
 * partner line.
 */
public class SplashCardModel extends BaseCardModel {
    public String mTitle;
    public String mButtonText;
    public String mFeatureIntroduceFirst;
    public String mFeatureIntroduceSecond;
    public String mFeatureIntroduceThird;
    public String mPartnerContent;
    public int mImage;
}
