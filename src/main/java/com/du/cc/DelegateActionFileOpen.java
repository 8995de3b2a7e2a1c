/*
 * Swing action that forwards every firing to the main window's fileOpenAction, passing a null
 * event instead of the received one.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionFileOpen extends AbstractAction
{
	private static final long serialVersionUID = 4237297241427864718L;
	private MainWindow owner;

    public DelegateActionFileOpen(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.fileOpenAction.actionPerformed(null);
    }
}
