/*
 * Lets the user pick one file with a Swing file chooser and writes the main window's current
 * configuration there through a new ConfigManager. Cancelling does nothing, and a chooser error
 * shows a message from the shared resources. Any exception from saving is shown through the shared
 * error handler.
 */
package com.du.cc;

import com.du.cc.config.ConfigManager;
import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

final class SaveConfigurationAction extends AbstractAction {
    private MainFrame frame;

    public SaveConfigurationAction(MainFrame frame, String text, ImageIcon icon,
            String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue("BUTTON_TEXT", buttonText);
    }

    public final void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The dialog type is set to open, but showSaveDialog below switches it to the save type,
        // so the chooser appears as a save dialog.
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setControlButtonsAreShown(true);

        int rv = chooser.showSaveDialog(frame.window);
        if (rv == JFileChooser.APPROVE_OPTION) {
            java.io.File selectedFile = chooser.getSelectedFile();
            // Guards against an approved dialog that still reports no selected file.
            if (selectedFile != null) {
                ConfigManager cm = new ConfigManager();
                try {
                    // The absolute path is used whether or not the file exists yet. The config
                    // written comes from frame.window, not frame.config.
                    cm.save(selectedFile.getAbsolutePath(), frame.window.config, false);
                } catch (Exception ex) {
                    PURPURCC.showError(frame.window, ex);
                }
            }
        } else if (rv == JFileChooser.ERROR_OPTION) {
            // Reached only for ERROR_OPTION. CANCEL_OPTION falls through silently.
            MessageBox.showMessage(
                frame.window,
                PURPURCC.resources.getString(
                    "configuration.messages.message8"
                ),
                PURPURCC.resources.getString(
                    "configuration.title"
                ),
                4,
                0
            );
        }
    }
}
