/*
 * Shows Double cells with exactly four decimals, e.g. 12.5 as 12.5000, right aligned, and hands
 * any other value to the default rendering.
 */
package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DecimalCellRenderer2 extends DefaultTableCellRenderer {
	
	private DecimalFormat decimalFormat = new DecimalFormat("0.0000");
	
	DecimalCellRenderer2(MonthOfYearInquiry outer) {
		
	}
	
	@Override
	protected final void setValue(Object value) {
		if ((value != null) && (value instanceof Double)) {
			setText(decimalFormat.format((Double) value));
		} else {
			super.setValue(value);
		}
		// Reapplied on each call since the same renderer component paints all cells of the column.
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
