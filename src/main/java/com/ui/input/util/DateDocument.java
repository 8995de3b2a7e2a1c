package com.ui.input.util;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document for date fields in the form dd.MM.yyyy: it accepts only text that is the start of
 * such a date (digits, with '.' at the third and sixth place). Refused input beeps.
 */
public class DateDocument extends PlainDocument {
    private static final String PATTERN = "dd.MM.yyyy";
    private final JTextField field;
    private final boolean autoDots;

    /**
     * @param field the field to give the error feedback on
     * @param autoDots true to add the '.' by itself when a digit is typed where the '.' belongs
     */
    public DateDocument(JTextField field, boolean autoDots) {
        this.field = field;
        this.autoDots = autoDots;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        if (str == null || str.isEmpty()) {
            return;
        }
        int length = getLength();
        if (autoDots && offset == length && (length == 2 || length == 5) && Character.isDigit(str.charAt(0))) {
            str = "." + str;
        }
        String current = getText(0, length);
        String result = current.substring(0, offset) + str + current.substring(offset);
        if (!isDateStart(result)) {
            UIManager.getLookAndFeel().provideErrorFeedback(field);
            return;
        }
        super.insertString(offset, str, attr);
    }

    private static boolean isDateStart(String text) {
        if (text.length() > PATTERN.length()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ok = PATTERN.charAt(i) == '.' ? c == '.' : c >= '0' && c <= '9';
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
