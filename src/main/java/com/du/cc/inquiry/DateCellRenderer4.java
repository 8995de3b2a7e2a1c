/*
 * Formats date cell values as day.month.year text and centres every cell; any other value,
 * including the empty string stored for a missing date, goes to the default renderer.
 */
package com.du.cc.inquiry;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders java.util.Date object in table cell.
 */
final class DateCellRenderer4 extends DefaultTableCellRenderer {
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	DateCellRenderer4(MaterialBuyCarInquire owner) {
	}

	@Override
	protected final void setValue(Object value) {
		// java.sql.Date values from the query pass this check because they are subclasses of
		// java.util.Date.
		if ((value != null) && (value instanceof Date)) {
			setText(dateFormat.format((Date)value));
		} else {
			super.setValue(value);
		}
		setHorizontalAlignment(SwingConstants.CENTER);
	}

}
