/*
 * Opens the configured help topic as a local file URL in the browser. If the configuration has no
 * topic, it shows the resource-based no-help-file message instead.
 */
package com.du.cc;

import com.isydc.util.BrowserControl;
import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class ShowHelpAction2 extends AbstractAction {
    private MainFrame frame;

    public ShowHelpAction2(MainFrame frame, String text, ImageIcon icon,
            String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue("BUTTON_TEXT", buttonText);
    }

    public final void actionPerformed(ActionEvent e) {
        String helpLocation;
        // Null and empty topics are treated alike, and both lead to the message box.
        if ((helpLocation = frame.config.getTopic()) == null
                || "".equals(helpLocation)) {
            MessageBox.showMessage(
                    frame.window,
                    PURPURCC.resources.getString(
                            "application.help.nohelpfile"
                    ),
                    PURPURCC.resources.getString(
                            "application.title"
                    ),
                    4,
                    0
            );
        } else {
            BrowserControl.displayURL("file://" + helpLocation);
        }
    }
}
