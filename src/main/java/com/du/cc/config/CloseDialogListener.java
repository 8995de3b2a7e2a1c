package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the owner's restoreDefaults when the action fires.
 */
final class CloseDialogListener implements ActionListener {
	private ConfigurationDialog owner = null;

	CloseDialogListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.restoreDefaults();
	}
}
