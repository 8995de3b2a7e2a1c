/*
 * Opens the CompanyListFrame internal frame in slot 16 of the main window's shared childFrames
 * array. It builds the frame on the first request with a new database connection. Otherwise it
 * brings the existing frame to the front and selects it.
 */
package com.du.cc;

import com.du.cc.company.CompanyListFrame;
import com.isydc.util.MDIChildFrameListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

final class OpenWindow16Listener implements ActionListener {
	
	public OpenWindow16Listener(MainWindow frame) {
		super();
		this.frame = frame;
		this.slot = 16; 
	}
	
	private int slot = -1;
	private MainWindow frame = null;

	public final void actionPerformed(ActionEvent e) {
			if (frame.childFrames[slot] == null) {
				try {
					// If construction or getConnection throws, the slot stays null and the next
					// click tries again. A later failure, such as a vetoed setSelected, leaves the
					// new frame stored and already shown.
					frame.childFrames[slot] = new CompanyListFrame(frame.frame, frame.database.getConnection());
					frame.childFrames[slot].setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
					MDIChildFrameListener slotCL = new MDIChildFrameListener(frame.childFrames, slot);
					frame.childFrames[slot].addInternalFrameListener(slotCL);
					frame.desktop.add(frame.childFrames[slot]);
					frame.childFrames[slot].show();
					frame.childFrames[slot].setSelected(true);
				} catch(Exception ex) {
          PURPURCC.showError(this.frame.frame, ex);
				}
			} else {
				frame.childFrames[slot].moveToFront();
				try {
					frame.childFrames[slot].setSelected(true);
				} catch(PropertyVetoException ex) {
          PURPURCC.showError(this.frame.frame, ex);
				}
			}
	}

}
