/*
 * Action with no text or icon that just delegates to the owner window's undoAction.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RelayAction extends AbstractAction {
    private static final long serialVersionUID = -1677405150529775433L;

    private MainWindow owner;

    public RelayAction(MainWindow owner) {
        super();

        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        // Passes null instead of the received event, so undoAction's handler cannot rely on its
        // event argument here.
        owner.undoAction.actionPerformed((null));
    }
}
