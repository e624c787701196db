/*
 * Plain holder with public, unvalidated fields, any of which may stay null; subclasses add the
 * fields their view needs.
 */
package com.ralrobex.spaceplus.main.splashcard.data;

/**
 * What every splash or home card carries: its type (picks the view), its number (s001.., h001..)
 * and the fields its page reports use.
 */
public class BaseCardModel {
    public String mCardType;
    public String mCardNumber;
    public String mReportContent;
    public String mReportAction;
    public String mReportContent1;
    public String mReportPage;
}
