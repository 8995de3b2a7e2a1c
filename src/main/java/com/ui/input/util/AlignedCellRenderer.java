package com.ui.input.util;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer with a fixed horizontal alignment.
 */
public class AlignedCellRenderer extends DefaultTableCellRenderer {

    /**
     * @param alignment a SwingConstants value such as CENTER (0)
     */
    public AlignedCellRenderer(int alignment) {
        // Set once here, so every cell this renderer draws uses this alignment.
        setHorizontalAlignment(alignment);
    }
}
