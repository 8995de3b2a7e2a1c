/*
 * Action listener that calls its owning dialog's cancel method on every action event, whatever the
 * event holds.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
	private ConfigurationDialog owner = null;

	CloseActionListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.cancel();
	}
}
