/*
 * Holds the dash's ring width and maps a grade to a colour resource, resolving the colour on every
 * call.
 */
package com.ralrobex.spaceplus.main.viewnew.style;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.viewnew.GradeColor;
import com.ralrobex.spaceplus.util.ResourceUtils;

/**
 * The dash's look: ring width and the grade colours (100 great, 36..99 good, below bad).
 */
public class DashStyle {
    public static final GradeColors gradeColors = new GradeColors();

    public float ringWidth = 12f;

    public static class GradeColors {
        public GradeColor forGrade(int grade) {
            // Builds a new GradeColor on each call; -1, the unset grade, falls in the bad range.
            int res = grade >= 100 ? R.color.main_grade_great : grade > 35 ? R.color.main_grade_good : R.color.main_grade_bad;
            return new GradeColor(ResourceUtils.getColor(res));
        }
    }
}
