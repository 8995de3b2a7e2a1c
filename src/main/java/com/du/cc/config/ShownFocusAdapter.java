/*
 * Component listener that requests keyboard focus for the owning dialog's OK button each time the
 * watched component is shown.
 */
package com.du.cc.config;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ShownFocusAdapter extends ComponentAdapter {
	private ConfigurationDialog owner = null;

	ShownFocusAdapter(ConfigurationDialog owner) {
		this.owner = owner;
	}

	public final void componentShown(ComponentEvent ce) {
		this.owner.okButton.requestFocus();
	}
}
