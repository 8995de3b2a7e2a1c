package com.du.cc.materialbuy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * Listener of changed From date entity from dates range of report list view
 */
final class FromDateListener implements PropertyChangeListener
{
    private MaterialBuyListFrame context = null;

    /**
     * Constructor for this class from frame of list of reports in material buy module
     * @param context
     */
    FromDateListener(MaterialBuyListFrame context)
    {
        this.context = context;
    }

    /**
     * Method to override abstract method of PropertyChangeListener superclass
     * @param prop_event PropertyChangeEvent object
     */
    @Override
    public final void propertyChange(PropertyChangeEvent prop_event)
    {
        Calendar calendar = null;
        // A cleared From date lifts the lower bound on the To chooser back to minDate, so any
        // earlier To date becomes selectable again.
        if ((calendar = context.dateCreatedFromChooser.getCalendar()) == null)
        {
           context.dateCreatedToChooser.setSelectableDateRange(context.minDate.getTime(), context.maxDate.getTime());
           return;
        }
        // The To chooser may not go before the chosen From date, which keeps the range
        // non-inverted.
        context.dateCreatedToChooser.setSelectableDateRange(calendar.getTime(), context.maxDate.getTime());
    }
}
