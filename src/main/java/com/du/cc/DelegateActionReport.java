/*
 * Swing action that forwards every firing to the main window's reportAction, passing a null event
 * rather than the received one.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionReport extends AbstractAction
{
	private static final long serialVersionUID = 8494521629088836219L;
	private MainWindow owner;

    public DelegateActionReport(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.reportAction.actionPerformed(null);
    }
}
