/*
 * Passes any action on to the main window's refreshWindows method and ignores the event itself.
 */
package com.du.cc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshWindowsListener implements ActionListener {
	
	public RefreshWindowsListener(MainWindow frame) {
		super();
		this.frame = frame;
	}
	
	private MainWindow frame = null;

	public final void actionPerformed(ActionEvent e) {
	  frame.refreshWindows();
	}

}
