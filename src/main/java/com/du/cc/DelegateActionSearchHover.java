/*
 * Swing action that, on each firing, calls the main window's searchHoverListener with a null
 * event, looking that field up at call time.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionSearchHover extends AbstractAction
{
	private static final long serialVersionUID = -3789914224337164972L;
	private MainWindow owner;

    public DelegateActionSearchHover(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.searchHoverListener.actionPerformed(null);
    }
}
