// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date text checks and conversion. The program's date fields hold dd.MM.yyyy text; the callers
 * read the year from the last four characters, so a valid date has exactly that shape.
 */
public final class DateTools {

    private static final String PATTERN = "dd.MM.yyyy";

    private DateTools() {
    }

    /**
     * True when the text is a real calendar date written as dd.MM.yyyy, for example "29.02.2024";
     * "30.02.2024", "1.1.2024", "__.__.____", empty text and null are not.
     */
    public static boolean isValidDate(String text) {
        if (text == null || !text.matches("\\d{2}\\.\\d{2}\\.\\d{4}")) {
            return false;
        }
        return parse(PATTERN, text) != null;
    }

    /**
     * Reads the text with the given SimpleDateFormat pattern, strictly and to its end.
     *
     * @throws IllegalArgumentException when the text is not a date in that pattern
     */
    public static java.sql.Date getDate(String pattern, String text) {
        java.util.Date date = text == null ? null : parse(pattern, text);
        if (date == null) {
            throw new IllegalArgumentException("Not a date of the form " + pattern + ": " + text);
        }
        return new java.sql.Date(date.getTime());
    }

    private static java.util.Date parse(String pattern, String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        java.util.Date date = format.parse(text, position);
        return position.getIndex() == text.length() ? date : null;
    }
}
