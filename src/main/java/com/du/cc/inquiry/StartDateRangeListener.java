/*
 * Keeps the end chooser from going before the start date: each property change of the start
 * chooser sets the end chooser's lower bound to the chosen start date, or back to the frame's
 * minDate when none is set, keeping maxDate as upper bound.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class StartDateRangeListener implements PropertyChangeListener {

    private MaterialBuyInquiryFrame frame;

    StartDateRangeListener(MaterialBuyInquiryFrame btRef) {
        this.frame = btRef;
    }

    @Override
    final public void propertyChange(PropertyChangeEvent evt) {
        Calendar fromCal = this.frame.dateFromChooser.getCalendar();
        if (fromCal == null) {
            this.frame.dateToChooser.setSelectableDateRange(this.frame.minDate.getTime(), this.frame.maxDate.getTime());
            return;
        }
        this.frame.dateToChooser.setSelectableDateRange(fromCal.getTime(), this.frame.maxDate.getTime());
    }
}
