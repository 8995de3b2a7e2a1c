/*
 * Works with EndYearRangeListener so the two choosers cannot cross: on any property change the
 * to-date chooser's selectable range starts at the chosen from-date, or at minDate when none is
 * chosen, and ends at maxDate.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class StartYearRangeListener implements PropertyChangeListener {

	private MaterialBuyCarInquiry panel;

	StartYearRangeListener(MaterialBuyCarInquiry panel) {
		this.panel = panel;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {

		Calendar date1 = panel.dateFromChooser.getCalendar();
		if (date1 == null) {
			panel.dateToChooser.setSelectableDateRange(panel.minDate.getTime(),
					panel.maxDate.getTime());
		} else {
			panel.dateToChooser.setSelectableDateRange(date1.getTime(),
					panel.maxDate.getTime());
		}
	}
}
