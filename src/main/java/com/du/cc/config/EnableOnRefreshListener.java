/*
 * Action listener that sets the owning dialog's okButton enabled on each action event, without
 * reading the event itself.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOnRefreshListener implements ActionListener {
	private ConfigurationDialog owner = null;

	EnableOnRefreshListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.okButton.setEnabled(true);
	}
}
