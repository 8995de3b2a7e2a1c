/*
 * Table cell renderer that right-aligns every cell and shows Double values with exactly four
 * decimals, e.g. 12.5 as 12.5000, leaving other values to the default rendering.
 */
package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class PriceCellRenderer3 extends DefaultTableCellRenderer
{

    private DecimalFormat formatter;

    PriceCellRenderer3(InquireByWeekCompanies inquirebyweek)
    {
        formatter = new DecimalFormat("0.0000");
    }

    @Override
    protected final void setValue(Object value)
    {
        if(value != null && (value instanceof Double))
            setText(formatter.format(((Double)value).doubleValue()));
        else
            super.setValue(value);
        setHorizontalAlignment(4);
    }
}
