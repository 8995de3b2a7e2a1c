/*
 * Action listener that calls its owning dialog's chooseGeneratorFile method on every action event;
 * the event itself is never read.
 */
package com.du.cc.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GeneratorFileChooserListener implements ActionListener {
	private ConfigurationDialog owner = null;

	GeneratorFileChooserListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent ae) {
		this.owner.chooseGeneratorFile();
	}
}
