/*
 * Whatever action triggers it, shows the resource bundle's version-limit warning in a message box
 * that takes the owner frame's current title as its title.
 */
package com.du.cc;

import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowVersionLimitWarningAlt implements ActionListener
{
    private MainWindow owner;

    public ShowVersionLimitWarningAlt(MainWindow _owner)
    {
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
        MessageBox.showMessage(owner.frame, PURPURCC.resources.getString("warn.limitversion"),
                                 owner.frame.getTitle(), 4, 1);
    }
}
