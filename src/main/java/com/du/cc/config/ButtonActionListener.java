/*
 * Action listener that calls its owning dialog's save method on every action event and ignores the
 * event's contents.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionListener implements ActionListener {
	private ConfigurationDialog owner = null;

	ButtonActionListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.save();
	}
}
