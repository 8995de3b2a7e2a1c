/*
 * Opens the owning list window's popup menu at the pointer when a mouse release is the platform's
 * popup trigger.
 */
package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseAdapter extends MouseAdapter {
    private BaseListWindow owner;

    PopupMouseAdapter(BaseListWindow owner) {
        this.owner = owner;
    }

    public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            this.owner.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }

    }
}
