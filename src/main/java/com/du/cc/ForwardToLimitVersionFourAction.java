/*
 * Swing action that runs the main window's limitVersionFourAction with a null event; the incoming
 * event is not passed on.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardToLimitVersionFourAction extends AbstractAction
{
  private static final long serialVersionUID = 2672255489003583223L;

  private MainWindow frame = null;

  public ForwardToLimitVersionFourAction(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.limitVersionFourAction.actionPerformed(null);
  }

}
