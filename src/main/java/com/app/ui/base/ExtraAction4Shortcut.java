package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the owner's fourth extra action when it is enabled.
 */
final class ExtraAction4Shortcut extends AbstractAction {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new fourth extra action shortcut.
     * 
     * @param owner the owner
     * @param title the title
     */
    ExtraAction4Shortcut(BaseListWindow owner, String title) {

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

        // The export runs only while the owner's export action is enabled; otherwise the event is
        // dropped without any notice.
        if (owner.action4.isEnabled()) {
            // Key bindings skip disabled actions, but this wrapper is the bound action, so the
            // inner action's state is checked by hand.
            owner.action4.actionPerformed(e);
        }
    }
}
