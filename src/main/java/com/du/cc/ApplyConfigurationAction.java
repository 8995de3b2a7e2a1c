/*
 * Swing action that, when fired, asks the main frame to load configuration again from the frame's
 * own current config object and config path.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class ApplyConfigurationAction extends AbstractAction {
    private MainFrame frame;

    public ApplyConfigurationAction(MainFrame frame, String text, ImageIcon icon,
            String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        // Stored under a custom key that standard Swing buttons do not read on their own.
        putValue("BUTTON_TEXT", buttonText);
    }

    public final void actionPerformed(ActionEvent e) {
        // No file is chosen here: the frame's existing config and configPath fields are passed
        // straight back into loadConfig.
        frame.loadConfig(
                frame.config,
                frame.configPath);
    }
}
