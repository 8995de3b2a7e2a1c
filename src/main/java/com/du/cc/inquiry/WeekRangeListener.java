/*
 * Listens to every property change of the owner's date chooser and writes the Monday-to-Sunday
 * week containing the chosen date into the owner's read-only week field, as start day and month, a
 * dash, then end day, month and year. A cleared chooser empties the field. The computed boundaries
 * are also printed to standard output. loadData applies the same week rule, so the field text
 * matches the range queried.
 */
package com.du.cc.inquiry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

final class WeekRangeListener
    implements PropertyChangeListener
{

    private InquireByWeekCompanies owner;

    WeekRangeListener(InquireByWeekCompanies inquirebyweek)
    {
        owner = inquirebyweek;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        Calendar selectedWeekCal = owner.weekChooser.getCalendar();
        // A null calendar means no date is chosen.
        if(selectedWeekCal == null)
        {
            owner.weekRangeField.setText("");
            return;
        }
        Calendar labelDate = owner.weekChooser.getCalendar();
        int day_of_week = labelDate.get(Calendar.DAY_OF_WEEK);
        if(day_of_week == Calendar.SUNDAY)
        {
            // The clone first holds the chosen Sunday, formatted as the end, then steps back six
            // days to Monday, e.g. Sunday the 14th gives the 8th.
            Calendar currWeekStartCal = (Calendar)labelDate.clone();
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMMM yyyy");
            String currWeekEnd = sdf2.format(currWeekStartCal.getTime());
            System.out.println((new StringBuilder("End of this week:       ")).append(currWeekStartCal.getTime()).toString());
            System.out.println((new StringBuilder("... in milliseconds:      ")).append(currWeekStartCal.getTimeInMillis()).toString());
            currWeekStartCal.add(Calendar.DAY_OF_MONTH, -6);
            System.out.println((new StringBuilder("Start of this week:       ")).append(currWeekStartCal.getTime()).toString());
            System.out.println((new StringBuilder("... in milliseconds:      ")).append(currWeekStartCal.getTimeInMillis()).toString());
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMMM");
            String currWeekStart = sdf1.format(currWeekStartCal.getTime());
            owner.weekRangeField.setText((new StringBuilder(String.valueOf(currWeekStart))).append(" - ").append(currWeekEnd).toString());
        } else
        {
            // Cloning leaves the chooser's calendar untouched by the steps below.
            Calendar currWeekStartCal = (Calendar)labelDate.clone();
            // Weeks are counted from Monday, so stepping to Monday gives the start of the week
            // whatever the locale's first weekday is.
            currWeekStartCal.setFirstDayOfWeek(Calendar.MONDAY);
            currWeekStartCal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            System.out.println((new StringBuilder("Start of this week:       ")).append(currWeekStartCal.getTime()).toString());
            System.out.println((new StringBuilder("... in milliseconds:      ")).append(currWeekStartCal.getTimeInMillis()).toString());
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMMM");
            String currWeekStart = sdf1.format(currWeekStartCal.getTime());
            // A week forward then a day back moves from Monday to the Sunday ending the week, e.g.
            // the 8th goes to the 15th and then the 14th.
            currWeekStartCal.add(Calendar.WEEK_OF_YEAR, 1);
            currWeekStartCal.add(Calendar.DAY_OF_MONTH, -1);
            System.out.println((new StringBuilder("Start of the next week:   ")).append(currWeekStartCal.getTime()).toString());
            System.out.println((new StringBuilder("... in milliseconds:      ")).append(currWeekStartCal.getTimeInMillis()).toString());
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMMM yyyy");
            String currWeekEnd = sdf2.format(currWeekStartCal.getTime());
            owner.weekRangeField.setText((new StringBuilder(String.valueOf(currWeekStart))).append(" - ").append(currWeekEnd).toString());
        }
    }
}
