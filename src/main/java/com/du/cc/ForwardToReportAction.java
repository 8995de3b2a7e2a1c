/*
 * Swing action that runs the main window's reportAction with a null event, so the event it
 * received is dropped.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardToReportAction extends AbstractAction
{
  private static final long serialVersionUID = 4748293579994691648L;

  private MainWindow frame = null;

  public ForwardToReportAction(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.reportAction.actionPerformed(null);
  }

}
