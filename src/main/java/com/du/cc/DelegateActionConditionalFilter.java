/*
 * Swing action that, whenever fired, calls the main window's conditionalFilterAction with a null
 * event, reading that field again on each call.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionConditionalFilter extends AbstractAction
{
	private static final long serialVersionUID = -6743398104041338396L;
	private MainWindow owner;

    public DelegateActionConditionalFilter(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.conditionalFilterAction.actionPerformed(null);
    }
}
