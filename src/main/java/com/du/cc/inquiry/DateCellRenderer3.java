/*
 * Renders Date cell values as two-digit day and month and four-digit year separated by dots,
 * centred; null and non-Date values keep the default renderer's text.
 */
package com.du.cc.inquiry;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer3 extends DefaultTableCellRenderer {
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	DateCellRenderer3(MaterialBuyInquiry materialBuyInquiry2) {
	}

	@Override
	protected final void setValue(Object value) {
		if (value == null || !(value instanceof Date)) {
			super.setValue(value);
		} else {
			setText(dateFormat.format((Date) value));
		}
		// Alignment is set on every call, so fallback values are centred too.
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
