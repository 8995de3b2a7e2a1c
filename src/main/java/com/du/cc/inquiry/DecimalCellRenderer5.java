/*
 * Shows Double cell values padded or rounded to four decimal places and right-aligned; other
 * values, including null, go to the default renderer.
 */
package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DecimalCellRenderer5 extends DefaultTableCellRenderer {
	private DecimalFormat decimalFormat = new DecimalFormat("0.0000");

	DecimalCellRenderer5(MaterialBuyInquiryFrame materialBuyInquiryFrame) {

	}

	@Override
	protected final void setValue(Object value) {
		if (value == null || !(value instanceof Double)) {
			// The default renderer shows null as empty text and other objects through toString.
			super.setValue(value);
		} else {
			setText(decimalFormat.format((Double) value));
		}
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
