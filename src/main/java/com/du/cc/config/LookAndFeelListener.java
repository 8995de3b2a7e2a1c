/*
 * Action listener that calls its owning dialog's onLookAndFeelChanged method on every action
 * event, ignoring the event's contents.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LookAndFeelListener implements ActionListener {
	private ConfigurationDialog owner = null;

	LookAndFeelListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.onLookAndFeelChanged();
	}
}
