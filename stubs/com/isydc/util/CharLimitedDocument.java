// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that holds at most a given number of characters. An insert that would make it
 * longer is refused as a whole.
 */
public class CharLimitedDocument extends PlainDocument {

    private final int max;

    public CharLimitedDocument(int max) {
        this.max = max;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes)
            throws BadLocationException {
        if (text == null || getLength() + text.length() > max) {
            return;
        }
        super.insertString(offset, text, attributes);
    }
}
