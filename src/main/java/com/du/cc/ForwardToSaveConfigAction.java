/*
 * Swing action that runs the main window's saveConfigAction with a null event, so the event it
 * received is dropped.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardToSaveConfigAction extends AbstractAction
{
  private static final long serialVersionUID = -72244897914756574L;

  private MainWindow frame = null;

  public ForwardToSaveConfigAction(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.saveConfigAction.actionPerformed(null);
  }

}
