/*
 * Swing action that forwards every firing to the main window's saveHoverListener, passing null in
 * place of the received event.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionSaveHover extends AbstractAction
{
	private static final long serialVersionUID = 5161062703103226046L;
	private MainWindow owner;

    public DelegateActionSaveHover(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.saveHoverListener.actionPerformed(null);
    }
}
