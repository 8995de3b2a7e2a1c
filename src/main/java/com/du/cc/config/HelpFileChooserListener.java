/*
 * Action listener that calls its owning dialog's chooseHelpFile method on every action event,
 * ignoring the event's contents.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpFileChooserListener implements ActionListener {
	private ConfigurationDialog owner = null;

	HelpFileChooserListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.chooseHelpFile();
	}
}
