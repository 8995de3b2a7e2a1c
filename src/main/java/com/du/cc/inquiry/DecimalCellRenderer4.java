package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is custom cell renderer for table cells, displays double values right
 * aligned in "0.0000" format.
 */
final class DecimalCellRenderer4 extends DefaultTableCellRenderer {
	private DecimalFormat formatter;

	/**
	 * Constructs <code>DecimalCellRenderer4</code>.
	 */
	DecimalCellRenderer4(final InquireByMonthFrame2 parent) {
		// Four fixed decimals, for example 12.5 is shown as "12.5000".
		formatter = new DecimalFormat("0.0000"); //$NON-NLS-1$
	}

	/**
	 * Sets the value
	 */
	@Override
	protected final void setValue(final Object value) {
		// Only Double values are formatted; anything else, including null, is shown by the default
		// renderer.
		if (null != value && (value instanceof Double)) {
			setText(formatter.format((Double) value));
		} else {
			super.setValue(value);
		}
		// Right alignment is set for every value, including the ones that are not formatted.
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
