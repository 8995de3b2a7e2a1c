package com.app.ui.base;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables edit and remove while a row is selected and shows the selected row in the status line.
 */
final class SelectionStatusListener implements ListSelectionListener {
    private BaseListWindow owner;

    SelectionStatusListener(BaseListWindow owner) {
        this.owner = owner;
    }

    public final void valueChanged(ListSelectionEvent e) {
        // getSelectedRow is -1 with no selection and counts rows of the view.
        int row = owner.table.getSelectedRow();
        // editAction and removeAction exist only with the E and D flags.
        if (owner.editAction != null) {
            owner.editAction.setEnabled(row >= 0);
        }
        if (owner.removeAction != null) {
            owner.removeAction.setEnabled(row >= 0);
        }
        // Rows are shown one-based: the first of 12 rows shows "1 / 12"; no selection clears the
        // text.
        owner.statusLabel.setText(row < 0 ? "" : (row + 1) + " / " + owner.table.getRowCount());
    }
}
