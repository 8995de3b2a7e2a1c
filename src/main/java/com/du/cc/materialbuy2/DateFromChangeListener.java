package com.du.cc.materialbuy2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * Keeps the To chooser from going before the chosen From date; a cleared From date lifts the
 * lower bound back to minDate.
 */
final class DateFromChangeListener implements PropertyChangeListener
{
    private MaterialBuyCompaniesList host;

    DateFromChangeListener(MaterialBuyCompaniesList host)
    {
        this.host = host;
    }

    public final void propertyChange(PropertyChangeEvent e)
    {
        // Reads the chooser rather than the event value, so any property change, not only the
        // date, re-applies the bound.
        Calendar calendar = host.dateFromChooser.getCalendar();
        if (calendar == null)
        {
            host.dateToChooser.setSelectableDateRange(host.minDate.getTime(), host.maxDate.getTime());
            return;
        }
        // The From date becomes the earliest selectable To date.
        host.dateToChooser.setSelectableDateRange(calendar.getTime(), host.maxDate.getTime());
    }
}
