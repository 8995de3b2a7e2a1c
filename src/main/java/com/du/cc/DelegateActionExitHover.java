/*
 * Swing action that forwards every firing to the main window's exitHoverListener, passing a null
 * event rather than the one received.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionExitHover extends AbstractAction
{
	private static final long serialVersionUID = 462593579994691648L;
	private MainWindow owner;

    public DelegateActionExitHover(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.exitHoverListener.actionPerformed(null);
    }
}
