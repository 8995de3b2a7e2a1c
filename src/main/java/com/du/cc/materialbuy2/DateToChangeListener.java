package com.du.cc.materialbuy2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * Keeps the From chooser from going past the chosen To date; a cleared To date lifts the upper
 * bound back to maxDate.
 */
final class DateToChangeListener implements PropertyChangeListener
{
    private MaterialBuyCompaniesList host;

    DateToChangeListener(MaterialBuyCompaniesList host)
    {
        this.host = host;
    }

    public final void propertyChange(PropertyChangeEvent e)
    {
        // Reads the chooser rather than the event value, so any property change, not only the
        // date, re-applies the bound.
        Calendar calendar = host.dateToChooser.getCalendar();
        if (calendar == null)
        {
            host.dateFromChooser.setSelectableDateRange(host.minDate.getTime(), host.maxDate.getTime());
            return;
        }
        // The To date becomes the latest selectable From date.
        host.dateFromChooser.setSelectableDateRange(host.minDate.getTime(), calendar.getTime());
    }
}
