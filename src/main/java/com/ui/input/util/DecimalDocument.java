package com.ui.input.util;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document for number fields: it accepts digits only, and with fractions allowed also one
 * decimal separator ('.' or ','), up to a maximum number of characters. Refused input beeps.
 */
public class DecimalDocument extends PlainDocument {
    private final int maxLength;
    private final JTextField field;
    private final boolean fractions;

    /**
     * @param maxLength the most characters the field holds, separator included
     * @param field the field to give the error feedback on
     * @param fractions true to allow one decimal separator
     */
    public DecimalDocument(int maxLength, JTextField field, boolean fractions) {
        this.maxLength = maxLength;
        this.field = field;
        this.fractions = fractions;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
        // Nothing to insert, so no check runs and no beep sounds.
        if (str == null || str.isEmpty()) {
            return;
        }
        String current = getText(0, getLength());
        // The whole text is checked as it would look after the insert. This catches a second
        // separator typed anywhere: "1.5" plus "," fails.
        String result = current.substring(0, offset) + str + current.substring(offset);
        if (result.length() > maxLength || !isNumber(result)) {
            UIManager.getLookAndFeel().provideErrorFeedback(field);
            return;
        }
        super.insertString(offset, str, attr);
    }

    private boolean isNumber(String text) {
        int separators = 0;
        for (char c : text.toCharArray()) {
            if (c == '.' || c == ',') {
                // With fractions off any separator fails; otherwise only a second one fails. A
                // leading separator such as ".5" passes.
                if (!fractions || ++separators > 1) {
                    return false;
                }
            } else if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
