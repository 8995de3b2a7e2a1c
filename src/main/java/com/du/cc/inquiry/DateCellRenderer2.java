/*
 * Shows java.util.Date cells as dd.MM.yyyy text and hands every other value, including null or an
 * empty string, to the default renderer.
 */
package com.du.cc.inquiry;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer2 extends DefaultTableCellRenderer {
    private SimpleDateFormat dateFormat;

    DateCellRenderer2(MaterialBuyInquiryFrame btRef) {
        this.dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    }

    @Override
    final protected void setValue(Object value) {
        if ((value != null) && ((value instanceof Date))) {
            setText(this.dateFormat.format((Date) value));
        } else {
            super.setValue(value);
        }
        // Alignment 0 is SwingConstants.CENTER, so dates and fallback text alike are centred.
        setHorizontalAlignment(0);
    }
}
