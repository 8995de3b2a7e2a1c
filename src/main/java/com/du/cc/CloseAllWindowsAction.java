/*
 * Asks the user, in a message box whose text and title come from the shared resources, whether to
 * close every child window. The main frame's closeAllWindows runs only when that box returns 1.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class CloseAllWindowsAction extends AbstractAction {
    private MainFrame frame;

    public CloseAllWindowsAction(MainFrame frame, String text, ImageIcon icon,
            String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue("BUTTON_TEXT", buttonText);
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            if (com.isydc.util.MessageBox.showMessage(frame.window,
                    com.du.cc.PURPURCC.resources.getString(
                            "window.menu.closeall.dialog"),
                    com.du.cc.PURPURCC.resources.getString(
                            "window.menu.closeall.hint.long"),
                    3,
                    3,
                    1) == 1) {
                frame.closeAllWindows();
            }
        } catch (Exception ex) {
            // Failures from the message box or from closing the windows are reported with a null
            // owner rather than frame.window.
            com.du.cc.PURPURCC.showError(null, ex);
        }
    }
}
