package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the owner's report action when it is enabled.
 * 
 */
final class ReportAction2 extends AbstractAction {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new report action.
     * 
     * @param owner the owner
     * @param title the title
     */
    ReportAction2(BaseListWindow owner, String title) {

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
            owner.action3.actionPerformed(e);
        }
    }
}
