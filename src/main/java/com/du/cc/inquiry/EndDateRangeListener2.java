/*
 * Stops the start-date chooser from going past the end date: on each property change the start
 * chooser's selectable range becomes minDate up to the chosen end date.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class EndDateRangeListener2 implements PropertyChangeListener {
	private MaterialBuyInquiry dateRange;

	EndDateRangeListener2(MaterialBuyInquiry materialBuyInquiry2) {
		this.dateRange = materialBuyInquiry2;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		Calendar cal;
		// With no end date chosen, the full minDate to maxDate range is restored.
		if ((cal = dateRange.dateToChooser.getCalendar()) == null) {
			dateRange.dateFromChooser.setSelectableDateRange(
					dateRange.minDate.getTime(), dateRange.maxDate.getTime());
		} else {
			dateRange.dateFromChooser.setSelectableDateRange(
					dateRange.minDate.getTime(), cal.getTime());
		}
	}
}
