/*
 * Renders table cells holding Double values as text with exactly four decimal places,
 * right-aligned; any other value is shown by the default renderer.
 */
package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class AmountCellRenderer extends DefaultTableCellRenderer {
	private DecimalFormat decimalFormat = new DecimalFormat("0.0000");

    AmountCellRenderer(MaterialBuyInquiry materialBuyInquiry2) {
    }

    @Override
    protected final void setValue(Object value) {
        if (value == null || !(value instanceof Double)) {
            super.setValue(value);
        } else {
            // The pattern pads and rounds to four places, so 12.5 is shown as 12.5000.
            setText(this.decimalFormat.format((Double) value));
        }
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
