/*
 * Keeps the to-date chooser from offering days before the chosen from date. On any property change
 * of the from chooser, the lower bound of the to chooser's range becomes the from date, or minDate
 * once the from date is cleared.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class FromDateSyncListener implements PropertyChangeListener {
	private MaterialBuyCarInquire owner;
	
	FromDateSyncListener(MaterialBuyCarInquire owner) {
	    this.owner = owner;
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		Calendar fromDateCalendar = owner.fromDateChooser.getCalendar();
		if (fromDateCalendar == null) {
			owner.toDateChooser.setSelectableDateRange(owner.minDate.getTime(), owner.maxDate.getTime());
		} else {			
			owner.toDateChooser.setSelectableDateRange(fromDateCalendar.getTime(), owner.maxDate.getTime());
		}			
	}
}
