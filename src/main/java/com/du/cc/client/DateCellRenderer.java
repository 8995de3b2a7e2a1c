/*
 * Table cell renderer that centers every cell and formats java.util.Date values, including
 * java.sql.Date, as day.month.year.
 */
package com.du.cc.client;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class DateCellRenderer extends DefaultTableCellRenderer {
  private SimpleDateFormat dateFormat;

  DateCellRenderer(ClientListFrame clientListFrame) {
    dateFormat = new SimpleDateFormat ("dd.MM.yyyy");
  }

  @Override
  protected final void setValue(Object object) {
    if(object != null && object instanceof Date) {
      setText(dateFormat.format((Date)object));
    } else {
      // Anything that is not a date, such as text from dialog edits, is shown through the default
      // conversion.
      super.setValue(object);
    }

    setHorizontalAlignment(SwingConstants.CENTER); 
  }
}
