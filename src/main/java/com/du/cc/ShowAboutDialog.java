/*
 * Shows the modal about box centred on the screen and disposes of it once the user closes it.
 */
package com.du.cc;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowAboutDialog implements ActionListener
{
    private MainWindow owner;

    public ShowAboutDialog(MainWindow _owner)
    {
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        AboutDialog aboutDlg = new AboutDialog(owner.frame, true);
        Dimension dlgSize = aboutDlg.getSize();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres by the dialog's preset size: on a 1920 by 1080 screen a 430 by 505 dialog lands
        // at (745, 287).
        aboutDlg.setLocation((dim.width - dlgSize.width) / 2, (dim.height - dlgSize.height) / 2);
        aboutDlg.validate();
        aboutDlg.setVisible(true);
        // Runs only after the modal setVisible call returns.
        aboutDlg.dispose();
    }
}
