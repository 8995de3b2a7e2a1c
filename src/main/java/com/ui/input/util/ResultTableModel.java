package com.ui.input.util;

import java.sql.SQLException;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over an array of rows with fixed column names. Cells are editable unless their
 * column was made read-only. {@link #getData()} returns the live array, so callers may write
 * cells into it and then call {@link #fireTableDataChanged()}.
 */
public class ResultTableModel extends AbstractTableModel implements ReportTableModel {
    private Object[][] rows;
    private final String[] columnNames;
    private final boolean[] readOnly;

    public ResultTableModel(Object[][] rows, String[] columnNames) {
        // A null array becomes an empty one, so row counts, appends and sorting never meet null.
        this.rows = rows == null ? new Object[0][] : rows;
        this.columnNames = columnNames;
        // There is one flag per column name, and all columns start editable. A column index past
        // the names throws.
        this.readOnly = new boolean[columnNames.length];
    }

    /** The live row array. */
    public Object[][] getData() {
        return rows;
    }

    /** Same as {@link #getData()}. */
    public Object[][] getRows() {
        return getData();
    }

    /** Replaces all rows. */
    public void setData(Object[][] rows) {
        this.rows = rows == null ? new Object[0][] : rows;
        fireTableDataChanged();
    }

    /** Same as {@link #setData(Object[][])}. */
    public void setRows(Object[][] rows) {
        setData(rows);
    }

    /**
     * Appends a row of empty (null) cells; it is the last row of {@link #getData()}. The list
     * windows' add code handles an SQLException from it.
     */
    public void addEmptyRow() throws SQLException {
        int last = rows.length;
        // Arrays.copyOf pads with null, and the new slot then gets column-count null cells. An
        // array a caller took from getData() earlier is no longer the live one.
        rows = Arrays.copyOf(rows, last + 1);
        rows[last] = new Object[getColumnCount()];
        fireTableRowsInserted(last, last);
    }

    /** Same as {@link #addEmptyRow()}. */
    public void addRow() throws SQLException {
        addEmptyRow();
    }

    /** Removes the row at the index; an index out of range does nothing. */
    public void removeRow(int row) {
        if (row < 0 || row >= rows.length) {
            return;
        }
        // Example: removing row 1 of 4 copies row 0, then copies rows 2..3 into slots 1..2, which
        // leaves 3 rows.
        Object[][] rest = new Object[rows.length - 1][];
        System.arraycopy(rows, 0, rest, 0, row);
        System.arraycopy(rows, row + 1, rest, row, rows.length - row - 1);
        rows = rest;
        fireTableRowsDeleted(row, row);
    }

    /** Same as {@link #removeRow(int)}. */
    public void deleteRow(int row) {
        removeRow(row);
    }

    /** Makes the cells of the column not editable. */
    public void setColumnReadOnly(int column) {
        readOnly[column] = true;
    }

    /** Same as {@link #setColumnReadOnly(int)}. */
    public void initColumn(int column) {
        setColumnReadOnly(column);
    }

    /** Same as {@link #setColumnReadOnly(int)}. */
    public void prepareColumn(int column) {
        setColumnReadOnly(column);
    }

    /** Same as {@link #setColumnReadOnly(int)}. */
    public void setupColumn(int column) {
        setColumnReadOnly(column);
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /** Boolean columns (as in the materials list) are shown as check boxes. */
    @Override
    public Class<?> getColumnClass(int column) {
        // Only the first row decides. With no rows, or with a null or non-Boolean first cell, the
        // column is a plain Object column.
        return rows.length > 0 && rows[0][column] instanceof Boolean ? Boolean.class : Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows[row][column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !readOnly[column];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // This writes into the live array, so an array reference held from getData() sees the new
        // value too.
        rows[row][column] = value;
        fireTableCellUpdated(row, column);
    }
}
