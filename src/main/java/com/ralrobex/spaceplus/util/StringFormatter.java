/*
 * Thin wrappers over String.split and String.format.
 */
package com.ralrobex.spaceplus.util;

import java.util.regex.Pattern;

/**
 * String splitting and formatting.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** Splits on the literal separator; e.g. "s001,s002" with "," gives {"s001", "s002"}. */
    public static String[] split(String text, String separator) {
        // Quoting makes "." or "|" match literally instead of as a regex, and trailing empty parts
        // are dropped, so "a,b," gives {"a", "b"}.
        return text.split(Pattern.quote(separator));
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
