package com.du.cc.materialbuy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * Listener of changed To date entity from dates range of report list view
 */
final class ToDateListener implements PropertyChangeListener
{
    private MaterialBuyListFrame context = null;

    /**
     * Constructor for this class from frame of list of reports in material buy module
     * @param context
     */
    ToDateListener(MaterialBuyListFrame context)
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
        // A cleared To date lifts the upper bound on the From chooser back to maxDate.
        if ((calendar = context.dateCreatedToChooser.getCalendar()) == null)
        {
           context.dateCreatedFromChooser.setSelectableDateRange(context.minDate.getTime(), context.maxDate.getTime());
           return;
        }
        // The From chooser may not go past the chosen To date, which mirrors FromDateListener so
        // neither chooser can invert the range.
        context.dateCreatedFromChooser.setSelectableDateRange(context.minDate.getTime(), calendar.getTime());
    }
}
