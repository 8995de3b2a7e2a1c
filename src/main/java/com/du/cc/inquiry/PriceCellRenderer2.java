package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer that shows double values with four decimals, aligned to the right.
 */
final class PriceCellRenderer2 extends DefaultTableCellRenderer {

	/**
	 * The cell formatter
	 */
	private DecimalFormat formatter;
	
	/**
	 * Creates and initializes a new PriceCellRenderer.
	 */
	PriceCellRenderer2(final InquireByMonthFrame callerPanel) {
		// Always four decimals. For example, 1234.5 is shown as "1234.5000" and 0 as "0.0000".
		formatter = new DecimalFormat("0.0000");
	}

	/**
	 * Use this instead to decide which value to use.
	 * 
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
	 */
	@Override
	protected final void setValue(final Object value) {
		// Values that are not Double, such as the empty string, are shown by the default renderer.
		// All cells are aligned to the right.
		if ((value == null) || (! (value instanceof Double))) {
		    super.setValue(value);
		} else {
		    setText(formatter.format((Double)value));
		}
		
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
