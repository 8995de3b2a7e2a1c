/*
 * Opens the help file named by the owner settings' topic in a browser, or shows a message when no
 * topic is set.
 */
package com.du.cc;

import com.isydc.util.BrowserControl;
import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowHelpAction implements ActionListener
{
	private MainWindow owner;

    public ShowHelpAction(MainWindow _owner)
    {
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        String helpfile = owner.settings.getTopic();
        if (helpfile != null && !"".equals(helpfile))
        	BrowserControl.displayURL("file://"+helpfile);
        else
            MessageBox.showMessage(owner.frame, PURPURCC.resources.getString("application.help.nohelpfile"),
                PURPURCC.resources.getString("application.title"),
                4, 0);
    }
}
