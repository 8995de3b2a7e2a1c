package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class to customize the table cell appearance in the result table
 */
final class WeekCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Formatter object for the Double values
     */
    private DecimalFormat formatter;

    /**
     * Constructor
     * @param owner Instance of the window
     */
    WeekCellRenderer(WeekInquiryPanel owner)
    {
        // Always shows exactly four decimals; for example, 12.5 becomes "12.5000".
        formatter = new DecimalFormat("0.0000");
    }

    /**
     * Shows Double values with four decimals, right aligned.
     * @param value The value to assign to the cell. This can be a String or a Double
     */
      @Override
      protected void setValue(Object value)
      {
          if(value != null && value instanceof Double)
          {
              setText((formatter.format((Double)value)));
          }
          else
          {
              // Values other than Double, such as the "" placeholder, are shown as plain text.
              super.setValue(value);
          }
          // Alignment is set on every call, because the renderer component is shared by all cells.
          setHorizontalAlignment(JLabel.RIGHT);
      }
}
