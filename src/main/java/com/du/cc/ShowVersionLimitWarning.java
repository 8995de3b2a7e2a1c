/*
 * On any action, shows the version-limit warning text from the resource bundle in a message box
 * titled with the owner frame's current title.
 */
package com.du.cc;

import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowVersionLimitWarning implements ActionListener
{
    private MainWindow owner;

    public ShowVersionLimitWarning(MainWindow _owner)
    {
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
        MessageBox.showMessage(owner.frame, PURPURCC.resources.getString("warn.limitversion"),
                                 owner.frame.getTitle(), 4, 1);
    }
}
