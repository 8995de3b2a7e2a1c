/*
 * Renders Double table values with exactly four decimal places, for example 2.5 as 2.5000, and
 * passes any other value to the default renderer.
 */
package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class DecimalCellRenderer extends DefaultTableCellRenderer {
   
    private DecimalFormat format = new DecimalFormat("0.0000");
  
    DecimalCellRenderer(MaterialBuyCarInquire materialBuyCarInquire) {
    }

    @Override
    protected final void setValue(Object value) {
        if ((value == null) || !(value instanceof Double)) {
            super.setValue(value);
        }  else {
            setText(this.format.format(((Double) value).doubleValue()));
        }
        // 4 equals SwingConstants.RIGHT, so every cell is right-aligned, Double or not.
        setHorizontalAlignment(4);
    }
}
