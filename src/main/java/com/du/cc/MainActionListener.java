/*
 * On any action, calls the owner's loadConfig with the owner's settings and configPath.
 */
package com.du.cc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MainActionListener implements ActionListener
{
    private MainWindow owner;

    public MainActionListener(MainWindow _owner)
    {
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.loadConfig(owner.settings, owner.configPath);
    }
}
