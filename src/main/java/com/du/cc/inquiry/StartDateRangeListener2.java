/*
 * Stops the end-date chooser from going before the start date: on each property change the end
 * chooser's selectable range becomes the chosen start date up to maxDate.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class StartDateRangeListener2 implements PropertyChangeListener {
	private MaterialBuyInquiry dateRange;

	StartDateRangeListener2(MaterialBuyInquiry materialBuyInquiry2) {
		this.dateRange = materialBuyInquiry2;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		Calendar cal;
		// With no start date chosen, the full minDate to maxDate range is restored.
		if ((cal = dateRange.dateFromChooser.getCalendar()) == null) {
			dateRange.dateToChooser.setSelectableDateRange(
					dateRange.minDate.getTime(), dateRange.maxDate.getTime());
		} else {
			dateRange.dateToChooser.setSelectableDateRange(cal.getTime(),
					dateRange.maxDate.getTime());
		}
	}
}
