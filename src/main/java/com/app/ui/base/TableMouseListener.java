package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the table to the window's double click handler.
 */
final class TableMouseListener extends MouseAdapter {
    private BaseListWindow owner;

    TableMouseListener(BaseListWindow owner) {
        this.owner = owner;
    }

    public final void mouseClicked(MouseEvent e) {
        // Every click, single or double, is passed on; nothing is filtered here.
        owner.handleDoubleClick(e);
    }
}
