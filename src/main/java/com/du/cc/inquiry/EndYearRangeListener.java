/*
 * Caps the from-date chooser of a MaterialBuyCarInquiry at the chosen to-date: on any property
 * change its selectable range becomes minDate up to the to-date, or minDate up to maxDate when no
 * to-date is chosen.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class EndYearRangeListener implements PropertyChangeListener {

	private MaterialBuyCarInquiry panel;

	EndYearRangeListener(MaterialBuyCarInquiry panel) {
		this.panel = panel;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		Calendar date1 = panel.dateToChooser.getCalendar();
		if (date1 == null) {
			panel.dateFromChooser.setSelectableDateRange(panel.minDate.getTime(),
					panel.maxDate.getTime());
		} else {
			panel.dateFromChooser.setSelectableDateRange(panel.minDate.getTime(),
					date1.getTime());
		}
	}
}
