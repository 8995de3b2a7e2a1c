/*
 * Keeps the from-date chooser from offering days after the chosen to date. On any property change
 * of the to chooser, the upper bound of the from chooser's range becomes the to date, or maxDate
 * once the to date is cleared.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class ToDateSyncListener implements PropertyChangeListener {
	private MaterialBuyCarInquire owner;
	
    ToDateSyncListener(MaterialBuyCarInquire owner) {
        this.owner = owner;
    }
    
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		Calendar toDateCalendar = owner.toDateChooser.getCalendar();
		if (toDateCalendar == null) {
			owner.fromDateChooser.setSelectableDateRange(owner.minDate.getTime(), owner.maxDate.getTime());
		} else {			
			owner.fromDateChooser.setSelectableDateRange(owner.minDate.getTime(), toDateCalendar.getTime());
		}			
	}

}
