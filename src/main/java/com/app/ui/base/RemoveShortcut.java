/*
 * Action behind the Delete key that forwards to the owner's removeAction only while that action is
 * enabled, so the key is ignored otherwise.
 */
package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveShortcut extends AbstractAction {
    private BaseListWindow owner;

    RemoveShortcut(BaseListWindow owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.owner.removeAction.isEnabled()) {
            this.owner.removeAction.actionPerformed(e);
        }

    }
}
