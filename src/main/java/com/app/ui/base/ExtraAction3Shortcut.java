package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the owner's third extra action when it is enabled.
 * 
 */
final class ExtraAction3Shortcut extends AbstractAction {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new third extra action shortcut.
     * 
     * @param owner the owner
     * @param title the title
     */
    ExtraAction3Shortcut(BaseListWindow owner, String title) {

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

        // The owner's report action runs only while enabled, so disabling it also silences this
        // wrapper; the original event is passed through.
        if (owner.action3.isEnabled()) {
            // Calling actionPerformed directly skips Swing's own enabled check, which only buttons
            // and key bindings make; the test above stands in for it.
            owner.action3.actionPerformed(e);
        }
    }
}
