package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Runs the owner's refresh action when it is enabled.
 */
final class RefreshShortcut extends AbstractAction {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new refresh shortcut.
     * 
     * @param owner the owner
     * @param title the title
     */
    RefreshShortcut(BaseListWindow owner, String title) {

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

	// The enabled check is done here, so a disabled refresh action is skipped silently rather than
	// invoked; the event is passed through unchanged.
	if (owner.refreshAction.isEnabled()) {
	    // owner.refreshAction is read at event time; it must be set before the key is first
	    // pressed, not when this wrapper is built.
	    owner.refreshAction.actionPerformed(e);
	}
    }
}
