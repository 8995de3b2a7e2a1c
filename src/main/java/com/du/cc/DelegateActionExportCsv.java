/*
 * Swing action that forwards every firing to the main window's exportCsvAction, passing null in
 * place of the received event.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DelegateActionExportCsv extends AbstractAction
{
	private static final long serialVersionUID = -4945719048578337947L;
	private MainWindow owner;

    public DelegateActionExportCsv(MainWindow _owner)
    {
        super();
        owner = _owner;
    }
    public final void actionPerformed(ActionEvent e)
    {
    	owner.exportCsvAction.actionPerformed(null);
    }
}
