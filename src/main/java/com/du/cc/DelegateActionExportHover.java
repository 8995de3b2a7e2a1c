/*
 * Swing action that, on each firing, calls the main window's exportHoverListener with a null
 * event, looking that field up at call time.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionExportHover extends AbstractAction
{
	private static final long serialVersionUID = 8494521629088836219L;
	private MainWindow owner;

    public DelegateActionExportHover(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.exportHoverListener.actionPerformed(null);
    }
}
