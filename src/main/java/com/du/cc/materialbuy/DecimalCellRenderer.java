package com.du.cc.materialbuy;

import com.app.ui.base.BaseListWindow;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class to provide custom text representation of double object
 */
public final class DecimalCellRenderer extends DefaultTableCellRenderer
{
    private DecimalFormat decimalFormat = null;

    /**
     * Constructor for this class from frame of list of reports in material buy module
     * @param context
     */
    public DecimalCellRenderer(BaseListWindow context)
    {
        super();
        // Always four fractional digits, for example 2.5 shows as "2.5000".
        this.decimalFormat = new DecimalFormat("0.0000");
    }
    
    /**
     * Method to override protected modifier method of DefaultTableCellRenderer superclass
     * @param value Object as decimal value to be represented as text
     */
    @Override
    protected final void setValue(Object value)
    {
        // Only Double is formatted; other Number types such as Float or BigDecimal fall back to
        // the default toString text.
        if (value != null && value instanceof Double)
        {
            setText(decimalFormat.format((Double)value));
        }
        else
        {
            super.setValue(value);
        }
        // Right alignment keeps decimal points lined up down the column.
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
