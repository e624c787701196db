package com.ralrobex.spaceplus.main.viewnew;

/**
 * The colour the dash and the grade label take for a grade.
 */
public class GradeColor {
    public final int color;

    public GradeColor(int color) {
        this.color = color;
    }
}
