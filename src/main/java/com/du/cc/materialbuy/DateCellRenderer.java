package com.du.cc.materialbuy;

import com.app.ui.base.BaseListWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class to provide custom text representation of date object
 */
public final class DateCellRenderer extends DefaultTableCellRenderer
{
    private SimpleDateFormat dateFormat = null;

    /**
     * Constructor for this class from frame of list of reports in material buy module
     * @param reportListFrame
     */
    public DateCellRenderer(BaseListWindow reportListFrame)
    {
        super();
        // One format per renderer; SimpleDateFormat is not thread-safe, which is acceptable here
        // because rendering runs on the event thread.
        this.dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    }
    
    /**
     * Method to override protected modifier method of DefaultTableCellRenderer superclass
     * @param value Object as value to be represented as text
     */
    @Override
    protected final void setValue(Object value)
    {
        // Non-Date values, including null, fall back to the default text, so mixed columns still
        // render.
        if (value != null && value instanceof Date)
        {
            setText(dateFormat.format((Date)value));
        }
        else
        {
            super.setValue(value);
        }
        // Alignment is set on every call because the renderer component is reused for every cell.
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}
