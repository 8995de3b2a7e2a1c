/*
 * Formats Double cells as four-decimal, right-aligned text; the yearly client totals table uses it
 * for its price and tax columns.
 */
package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class TaxCellRenderer extends DefaultTableCellRenderer {
	private DecimalFormat decimalFormat = new DecimalFormat("0.0000");

	TaxCellRenderer(InquireYearFrame inquireYearFrame) {
	}

	@Override
	protected final void setValue(Object value) {
		if (value == null || !(value instanceof Double)) {
			super.setValue(value);
		} else {
			// Price and tax cells are filled from getDouble, so they always take this branch.
			setText(this.decimalFormat.format((Double) value));
		}
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
