package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Listens to date selection in the filter DateField
 */
final class WeekDatePropertyListener implements PropertyChangeListener
{
    /**
     * The window whose components are updated
     */
    private WeekInquiryPanel parent;
    
    /**
     * Constructor with link to the window.
     * @param app The window
     */
    WeekDatePropertyListener(WeekInquiryPanel app)
    {
        parent = app;
    }
    
    /**
     * Responds to selection of a date by showing the range of its week
     * @param evt The property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        Calendar calendar;
        // A cleared or unparsable date leaves the chooser's calendar null, and the range field is
        // then emptied.
        if((calendar = parent.dateChooser.getCalendar()) == null)
        {
            parent.weekRangeField.setText("");
        }
        else
        {
            int dayOfWeek;
            Calendar cal;
            // A clone is used so that computing the range does not move the chooser's date.
            cal = (Calendar) parent.dateChooser.getCalendar().clone();
            dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            
            if(dayOfWeek == Calendar.SUNDAY)
            {   // Sunday ends the week, which started six days earlier
                // Only the end date carries the year. For example, "09 June - 15 June 2025" is
                // built for a Sunday, 15 June.
                SimpleDateFormat endSdf = new SimpleDateFormat("dd MMMMM yyyy");
                String endDate = endSdf.format(cal.getTime());
                System.out.println("End of this week:       " + cal.getTime());
                System.out.println("... in milliseconds:      " + cal.getTimeInMillis());
                cal.add(Calendar.DAY_OF_MONTH, -6);
                System.out.println("Start of this week:       " + cal.getTime());
                System.out.println("... in milliseconds:      " + cal.getTimeInMillis());

                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMMM");
                parent.weekRangeField.setText(sdf.format(cal.getTime()) + " - " + endDate);
            }
            else
            {
                // This is the Sunday before the selected day, whatever the locale's first day of
                // the week; the next line moves to Monday.
                cal.add(Calendar.DAY_OF_MONTH, 
                Calendar.SUNDAY - dayOfWeek);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                System.out.println("Start of this week:       " + cal.getTime());
                System.out.println("... in milliseconds:      " + cal.getTimeInMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMMM");
                String startDate = sdf.format(cal.getTime());
                cal.add(Calendar.WEEK_OF_YEAR, 1);
                // One week after Monday, minus one day, is the closing Sunday. This is the same
                // range loadData queries.
                cal.add(Calendar.DAY_OF_MONTH, -1);
                System.out.println("Start of the next week:   " + cal.getTime());
                System.out.println("... in milliseconds:      " + cal.getTimeInMillis());
                SimpleDateFormat nextSdf = new SimpleDateFormat("dd MMMMM yyyy");
                parent.weekRangeField.setText(startDate + " - " + nextSdf.format(cal.getTime()));
            }
        }
    }
}
