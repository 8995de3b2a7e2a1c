package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the owner's second extra action when it is enabled.
 */
final class ExtraAction2Shortcut extends AbstractAction {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new second extra action shortcut.
     * 
     * @param owner the owner
     * @param title the title
     */
    ExtraAction2Shortcut(BaseListWindow owner, String title) {

        super(title);
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

        // A disabled help action is skipped silently here; when enabled, the same event is handed
        // on so the source and command stay intact.
        if (owner.action2.isEnabled()) {
            // The action is read when the event arrives, so owner.action2 must be set before the
            // first key press, not before this wrapper is built.
            owner.action2.actionPerformed(e);
        }
    }
}
