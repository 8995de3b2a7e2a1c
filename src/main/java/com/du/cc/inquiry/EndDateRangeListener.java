/*
 * Keeps the start chooser from passing the end date: each property change of the end chooser sets
 * the start chooser's upper bound to the chosen end date, or back to the frame's maxDate when no
 * end date is set.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

final class EndDateRangeListener implements PropertyChangeListener {

	  private MaterialBuyInquiryFrame frame;

	  EndDateRangeListener(MaterialBuyInquiryFrame btRef) {
	    this.frame = btRef;
	  }

	  @Override
	  final public void propertyChange(PropertyChangeEvent evt) {
	    Calendar toCal = this.frame.dateToChooser.getCalendar();
	    if (toCal == null) {
	      this.frame.dateFromChooser.setSelectableDateRange(this.frame.minDate.getTime(), this.frame.maxDate.getTime());
	      return;
	    }
	    this.frame.dateFromChooser.setSelectableDateRange(this.frame.minDate.getTime(), toCal.getTime());
	  }


}
