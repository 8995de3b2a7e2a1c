/*
 * Swing action that forwards every firing to the main window's filePrintAction, passing null in
 * place of the received event.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionFilePrint extends AbstractAction
{
	private static final long serialVersionUID = -1677405150529775433L;
	private MainWindow owner;

    public DelegateActionFilePrint(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.filePrintAction.actionPerformed(null);
    }
}
