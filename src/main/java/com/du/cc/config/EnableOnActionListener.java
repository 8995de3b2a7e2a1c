/*
 * Action listener that enables the owning dialog's OK button on any action event by reaching the
 * package-visible okButton field directly.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOnActionListener implements ActionListener {
	private ConfigurationDialog owner = null;

	EnableOnActionListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ke) {
		this.owner.okButton.setEnabled(true);
	}
}
