/*
 * Supplies the header shown above antivirus scan results: icon, title, description text,
 * background colour and bar colour. safe and dealCount are fixed at construction, while the caller
 * sets the public recommend, fileCount, dangerCount, riskCount and cacheDealt before calling the
 * getters. Each getter checks safe, then recommend, then the counts. It stores its pick in a
 * cached field and returns that field, so a state matching no branch returns the previous pick or
 * the field's default; one example is not safe, no recommendation and both counts zero.
 * bindDescription shows plain text on its first call and digit-highlighted text on later calls.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.multitype.ListItem;

import java.util.ArrayList;

/**
 * 病毒扫描 多样头部显示
 */
public class AntivirusResultHeader implements ListItem {
    private int cachedIcon;
    private String cachedTitle;
    private String cachedDesc;
    private int cachedTextColor;
    private int cachedHeadColor;
    private int cachedBarColor;

    public boolean recommend;

    private boolean firstBind = true;
    /**
     * -1 means unknown; only a value above zero makes the safe description report the scanned-file
     * count.
     */
    public int fileCount = -1;
    public int dangerCount;
    public int riskCount;
    public boolean cacheDealt;

    /**
     * Holds "0" through "9" as one-character strings, filled by the constructor, so
     * appendColoredText can test each character by string equality.
     */
    private ArrayList<String> digits = new ArrayList<>();
    private final boolean safe;
    private final int dealCount;

    public AntivirusResultHeader(boolean safe, int dealCount) {
        for (int i = 0; i < 10; i++) {
            digits.add(i + "");
        }

        this.safe = safe;
        this.dealCount = dealCount;
    }

    public int getIconRes() {
        // Danger outranks risk: dangerCount 1 with riskCount 3 picks the danger icon, and
        // recommend shows the same icon as safe.
        if (safe || recommend) {
            this.cachedIcon = R.drawable.antivirus_safe;
        } else if (dangerCount >= 1 || riskCount >= 1) {
            if (dangerCount > 0) {
                this.cachedIcon = R.drawable.antivirus_danger;
            } else {
                this.cachedIcon = R.drawable.antivirus_risk;
            }
        }

        return cachedIcon;
    }

    public String getHeadTitle() {
        if (safe) {
            this.cachedTitle = ResourceUtils
                    .getString(R.string.antivirus_result_safe_head_title);
        } else if (recommend) {
            this.cachedTitle = ResourceUtils
                    .getString(R.string.antivirus_result_safe_head_title);
        } else if (riskCount >= 1 || dangerCount >= 1) {
            // cacheDealt only matters when there is danger; with risks alone the risk title is
            // used whatever its value.
            if (cacheDealt && dangerCount > 0) {
                this.cachedTitle = ResourceUtils
                        .getString(R.string.antivirus_result_danger_nodeal_head_title);
            } else {
                if (dangerCount > 0) {
                    this.cachedTitle = ResourceUtils
                            .getString(R.string.antivirus_danger);
                } else {
                    this.cachedTitle = ResourceUtils
                            .getString(R.string.antivirus_result_danger_head_title);
                }
            }
        }

        return this.cachedTitle;
    }

    /**
     * When safe, a positive fileCount wins over dealCount.
     */
    private String getHeadDesc() {
        if (safe) {
            if (fileCount > 0) {
                cachedDesc = ResourceUtils.getString(R.string.antivirus_scan_file_number, fileCount + "");
            } else {
                if (dealCount > 0) {
                    cachedDesc = ResourceUtils.getString(R.string.antivirus_result_safe_head_deal_des, dealCount);
                } else {
                    this.cachedDesc = ResourceUtils.getString(R.string.antivirus_result_safe_head_des);
                }

            }
        } else if (recommend) {
            this.cachedDesc = ResourceUtils.getString(R.string.antivirus_recommend_file_scan);
            return this.cachedDesc;
        } else if (dangerCount > 0 && riskCount > 0) {
            if (cacheDealt) {
                this.cachedDesc = ResourceUtils.getString(
                        R.string.antivirus_viruslist_head_desc_cache_both,
                        dangerCount, riskCount);
            } else {
                this.cachedDesc = ResourceUtils.getString(
                        R.string.antivirus_viruslist_head_desc_both, dangerCount,
                        riskCount);
            }
        } else if (dangerCount > 0) {
            if (cacheDealt) {
                this.cachedDesc = ResourceUtils.getString(
                        R.string.antivirus_result_danger_nodeal_head_des, dangerCount);
            } else {
                this.cachedDesc = ResourceUtils.getString(
                        R.string.antivirus_result_danger_head_des, dangerCount);
            }
        } else if (riskCount > 0) {
            this.cachedDesc = ResourceUtils.getString(
                    R.string.antivirus_viruslist_head_desc_risk, riskCount);
        }
        return this.cachedDesc;
    }

    public void bindDescription(TextView desc) {
        String description = getHeadDesc();

        // The first bind sets plain text with no colouring; each later bind rebuilds it with
        // digits coloured by state.
        if (firstBind) {
            firstBind = false;
            desc.setText(description);
        } else {
            int colorBlue = Color.parseColor("#02C192");
            int colorOrange = Color.parseColor("#E1B171");
            int colorRed = Color.parseColor("#FB5D58");

            // Safe wins over danger and danger over risk. When none applies, as with recommend and
            // zero counts, the colour from the previous bind is reused.
            if (safe) {
                cachedTextColor = colorBlue;
            } else if (dangerCount > 0) {
                cachedTextColor = colorRed;
            } else if (riskCount > 0) {
                cachedTextColor = colorOrange;
            }

            appendColoredText(description, cachedTextColor, desc);
        }
    }

    /**
     * 数字字符用指定颜色显示
     */
    private void appendColoredText(String text, int color, TextView textview) {
        // Empty or null text returns early, leaving whatever the view already shows.
        if (text == null || text.length() == 0) {
            return;
        }
        // The view is cleared and rebuilt one character at a time, with each digit wrapped in its
        // own coloured span: "3 of 12" colours 3, 1 and 2 and leaves the rest unstyled.
        textview.setText("");
        for (int i = 0; i < text.length(); i++) {
            CharSequence letter = text.charAt(i) + "";
            if (digits.contains(letter.toString())) {
                letter = new SpannableString(letter);
                ((Spannable) letter).setSpan(new ForegroundColorSpan(color),
                        0, letter.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textview.append(letter);
        }
    }

    public int getHeadColor() {
        // Same priority as getIconRes: safe and recommend share one background, and danger
        // outranks risk.
        if (safe) {
            this.cachedHeadColor = ResourceUtils
                    .getColor(R.color.antivirus_result_safe_head_bg_color);
        } else if (recommend) {
            this.cachedHeadColor = ResourceUtils
                    .getColor(R.color.antivirus_result_safe_head_bg_color);
        } else if (riskCount >= 1 || dangerCount >= 1) {
            if (dangerCount > 0) {
                this.cachedHeadColor = ResourceUtils
                        .getColor(R.color.antivirus_layout_danger_top_color);
            } else {
                this.cachedHeadColor = ResourceUtils
                        .getColor(R.color.antivirus_risk_head);
            }
        }
        return this.cachedHeadColor;
    }

    public int getBarColor() {
        // Uses the same three colours that bindDescription applies to digits for safe, danger and
        // risk.
        if (safe) {
            this.cachedBarColor = Color.parseColor("#02C192");
        } else if (recommend) {
            this.cachedBarColor = Color.parseColor("#02C192");
        } else if (riskCount >= 1 || dangerCount >= 1) {
            if (dangerCount > 0) {
                this.cachedBarColor = Color.parseColor("#FB5D58");
            } else {
                this.cachedBarColor = Color.parseColor("#E1B171");
            }
        }

        return this.cachedBarColor;
    }

}
