/*
 * Document listener that enables the owning dialog's OK button on every text insertion, removal or
 * attribute change in a document it is attached to.
 */
package com.du.cc.config;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FieldChangeListener implements DocumentListener {
	private ConfigurationDialog owner = null;

	FieldChangeListener(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void insertUpdate(DocumentEvent de) {
		this.owner.okButton.setEnabled(true);
	}

	public final void removeUpdate(DocumentEvent de) {
		this.owner.okButton.setEnabled(true);
	}

	/**
	 * Attribute-only changes also enable OK, so any kind of edit makes the button clickable.
	 */
	public final void changedUpdate(DocumentEvent de) {
		this.owner.okButton.setEnabled(true);
	}
}
