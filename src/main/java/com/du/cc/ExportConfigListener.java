/*
 * Lets the user pick one file and writes the main window's current settings to it through a new
 * ConfigManager. A chooser error shows a localized message instead.
 */
package com.du.cc;

import com.du.cc.config.ConfigManager;
import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class ExportConfigListener implements ActionListener {
	
	public ExportConfigListener(MainWindow frame) {
		super();
		this.frame = frame;
	}
	
	private MainWindow frame = null;
	
	public final void actionPerformed(ActionEvent e) {
		
		JFileChooser dialog = new JFileChooser();
		dialog.setMultiSelectionEnabled(false);
		dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
		dialog.setDialogType(JFileChooser.OPEN_DIALOG);
		dialog.setControlButtonsAreShown(true);
		// Cancelling the dialog returns neither APPROVE_OPTION nor ERROR_OPTION, so nothing
		// happens in that case.
		int option = dialog.showSaveDialog(frame.frame);
		if (option == JFileChooser.APPROVE_OPTION) {
			File exportFile = dialog.getSelectedFile();
			if (exportFile != null) {
				ConfigManager mngr = new ConfigManager();
				try {
					// The absolute path is passed to save, and any failure is reported over the
					// main window rather than thrown.
					mngr.save(exportFile.getAbsolutePath(), frame.settings, false);
				} catch(Exception ex) {
          PURPURCC.showError(frame.frame, ex);
				}
			}
		}
		else if (option == JFileChooser.ERROR_OPTION) {
			MessageBox.showMessage(frame.frame,
				PURPURCC.resources.getString("configuration.messages.message8"),
				PURPURCC.resources.getString("configuration.title"),
				4, 0);
		}
	}

}
