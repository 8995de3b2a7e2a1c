package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the owner's first extra action when it is enabled.
 * 
 */
final class ExtraAction1Shortcut extends AbstractAction {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new first extra action shortcut.
     * 
     * @param owner the owner
     * @param name the name
     */
    ExtraAction1Shortcut(BaseListWindow owner, String name) {

	super(name);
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

	// Delegates only while the owner's toolbar action is enabled, so disabling that action also
	// disables this wrapper without extra wiring.
	if (owner.action1.isEnabled()) {
	    // AbstractAction.actionPerformed does not check the enabled flag itself, so without the
	    // test above a disabled action would still run.
	    owner.action1.actionPerformed(e);
	}
    }
}
