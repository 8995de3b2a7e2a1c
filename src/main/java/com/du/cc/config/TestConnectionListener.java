/*
 * Action listener that calls its owning dialog's testConnection method on every action event; the
 * event itself is never read.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestConnectionListener implements ActionListener {
	private ConfigurationDialog owner = null;

	TestConnectionListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.testConnection();
	}
}
