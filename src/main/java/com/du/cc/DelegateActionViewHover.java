/*
 * Swing action that forwards every firing to the main window's viewHoverListener, passing a null
 * event rather than the one received.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionViewHover extends AbstractAction
{
	private static final long serialVersionUID = 6854089450967856747L;
	private MainWindow owner;

    public DelegateActionViewHover(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.viewHoverListener.actionPerformed(null);
    }
}
