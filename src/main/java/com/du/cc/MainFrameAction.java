/*
 * Swing action whose only work is to call the main frame's runMainAction. The text, icon and
 * descriptions passed to the constructor serve just the controls that display it.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class MainFrameAction extends AbstractAction {
    private MainFrame frame;

    public MainFrameAction(MainFrame frame, String text, ImageIcon icon,
            String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue("BUTTON_TEXT", buttonText);
    }

    public final void actionPerformed(ActionEvent e) {
        frame.runMainAction();
    }
}
