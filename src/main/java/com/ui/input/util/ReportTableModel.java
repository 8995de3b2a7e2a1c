package com.ui.input.util;

/**
 * The read-only view of a table model that the PDF reports need.
 */
public interface ReportTableModel {
    int getRowCount();

    int getColumnCount();

    String getColumnName(int column);

    /**
     * Indexes start at 0, because ResultTableModel reads them straight from its row array.
     */
    Object getValueAt(int row, int column);
}
