/*
 * Renders table cells holding java.util.Date values as day.month.year text, centred, and leaves
 * any other value, null included, to the default rendering, also centred.
 */
package com.du.cc.inquiry;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer extends DefaultTableCellRenderer {
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	
	DateCellRenderer(MaterialBuyCarInquiry outer) {
		
	}
	
	@Override
	protected final void setValue(Object value) {
		if ((value != null) && (value instanceof Date)) {
			setText(dateFormat.format((Date) value));
		} else {
			super.setValue(value);
		}
		// Alignment is set on every call because one renderer component is reused to paint every
		// cell.
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
