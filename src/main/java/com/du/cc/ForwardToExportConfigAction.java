/*
 * Swing action that runs the main window's exportConfigAction with a null event; the incoming
 * event is not passed on.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardToExportConfigAction extends AbstractAction
{
  private static final long serialVersionUID = 3931068871980690338L;

  private MainWindow frame = null;

  public ForwardToExportConfigAction(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.exportConfigAction.actionPerformed(null);
  }

}
