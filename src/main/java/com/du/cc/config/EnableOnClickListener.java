/*
 * Action listener that enables the owning dialog's OK button through its okButton field on every
 * click or other action event.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOnClickListener implements ActionListener {
	private ConfigurationDialog owner = null;

	EnableOnClickListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.okButton.setEnabled(true);
	}
}
