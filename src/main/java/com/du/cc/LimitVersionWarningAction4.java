/*
 * Swing action that displays the limited-version warning text from the shared resources in a
 * message box over the main window, with no other effect.
 */
package com.du.cc;

import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class LimitVersionWarningAction4 extends AbstractAction {
    private MainFrame frame;

    public LimitVersionWarningAction4(MainFrame frame, String text, ImageIcon icon,
            String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue("BUTTON_TEXT", buttonText);
    }

    public final void actionPerformed(ActionEvent e) {
        // Title is taken from the main window on each click. The value returned by the message box
        // is not used.
        MessageBox.showMessage(frame.window,
                PURPURCC.resources.getString("warn.limitversion"),
                frame.window.getTitle(),
                4,
                1);
    }
}
