/*
 * Swing action that opens the about dialog owned by the main window, centres it on the screen and
 * disposes of it once the setVisible call returns.
 */
package com.du.cc;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class CenteredDialogAction extends AbstractAction {
    private MainFrame frame;

    public CenteredDialogAction(MainFrame frame, String text, ImageIcon icon,
            String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;
        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue("BUTTON_TEXT", buttonText);
    }

    public final void actionPerformed(ActionEvent e) {
        AboutDialog dlg = new AboutDialog(frame.window, true);

        // Get the size of the screen
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        // Determine the new location of the window
        Dimension dlgSize = dlg.getSize();
        // Centring uses half the spare space on each axis. For example, a 1920-wide screen and a
        // 400-wide dialog give x = (1920 - 400) / 2 = 760. A dialog larger than the screen gets a
        // negative offset.
        int x = (dim.width - dlgSize.width) / 2;
        int y = (dim.height - dlgSize.height) / 2;
        dlg.setLocation(x, y);
        dlg.validate();
        dlg.setVisible(true);
        // Runs only after setVisible returns. If the dialog blocks, it is freed only after the
        // user closes it.
        dlg.dispose();
    }
}
