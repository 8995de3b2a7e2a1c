// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

/**
 * String checks.
 */
public final class StrUtils {

    private StrUtils() {
    }

    /**
     * Tells whether the whole text matches the regular expression. The callers pass patterns such
     * as \d{0,8}(\.\d{1,4}|d{0}). A null text never matches.
     */
    public static boolean isValidInputFormat(String text, String pattern) {
        return text != null && text.matches(pattern);
    }
}
