/*
 * Swing action that, on each firing, calls the main window's filterHoverListener with a null
 * event, looking that field up at call time.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionFilterHover extends AbstractAction
{
	private static final long serialVersionUID = 2359237116208525774L;
	private MainWindow owner;

    public DelegateActionFilterHover(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.filterHoverListener.actionPerformed(null);
    }
}
