package com.ui.input.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * The model of a list window's table: it shows the {@link ResultTableModel} installed with
 * {@link #setModel(ResultTableModel)}, and has no rows and no columns before that. A click on an
 * attached header sorts the rows of the installed model in place (again: the other direction),
 * so row indexes of the table and of the installed model stay the same.
 */
public class ResultTableModel2 extends AbstractTableModel {
    private static final Collator COLLATOR = Collator.getInstance();
    private ResultTableModel model;
    private int sortColumn = -1;
    private boolean ascending;
    /**
     * Re-sends each event of the installed model with this model as source, so the JTable that
     * listens here repaints.
     */
    private final TableModelListener relay = e -> fireTableChanged(
            new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));

    /** Installs the model to show and rebuilds the table's columns. */
    public void setModel(ResultTableModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(relay);
        }
        this.model = model;
        // A new model starts unsorted, so the next click on any column sorts ascending.
        sortColumn = -1;
        if (model != null) {
            model.addTableModelListener(relay);
        }
        // This is a structure change, because the column count and names can differ between
        // installed models.
        fireTableStructureChanged();
    }

    /** Same as {@link #setModel(ResultTableModel)}. */
    public void setTableModel(ResultTableModel model) {
        setModel(model);
    }

    /** Makes a left click on the header sort by the clicked column. */
    public void attachHeader(JTableHeader header) {
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int view = header.columnAtPoint(e.getPoint());
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1 && view >= 0) {
                    sortBy(header.getColumnModel().getColumn(view).getModelIndex());
                }
            }
        });
    }

    private void sortBy(int column) {
        // With no model or a column past the model's columns, the click does nothing.
        if (model == null || column >= model.getColumnCount()) {
            return;
        }
        // Example: a first click on column 2 sorts ascending, a second click on 2 sorts
        // descending, and a click on 3 sorts ascending again.
        ascending = column != sortColumn || !ascending;
        sortColumn = column;
        Comparator<Object[]> order = (a, b) -> compareCells(a[column], b[column]);
        // Sorts the installed model's live array, so row indexes stay shared. Arrays.sort is
        // stable, so equal cells keep their relative order in both directions.
        Arrays.sort(model.getRows(), ascending ? order : order.reversed());
        model.fireTableDataChanged();
    }

    /** Nulls first; values of one comparable class by their order; anything else by text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareCells(Object a, Object b) {
        if (a == null || b == null) {
            // Nulls sort before everything when ascending, and after everything when descending.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        // Strings skip compareTo so the collator orders them by the locale's rules rather than by
        // char codes. Values of different classes fall back to comparing their text.
        if (a instanceof Comparable && !(a instanceof String) && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return COLLATOR.compare(a.toString(), b.toString());
    }

    @Override
    public int getRowCount() {
        return model == null ? 0 : model.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model == null ? super.getColumnName(column) : model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model == null ? Object.class : model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // There is no null check because the table asks for cells only while getRowCount is above
        // 0, which needs a model.
        return model.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model != null && model.isCellEditable(row, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, row, column);
    }
}
