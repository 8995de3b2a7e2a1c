/*
 * Swing action that runs the main window's limitVersionTwoAction with a null event; the incoming
 * event is not passed on.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardToLimitVersionTwoAction extends AbstractAction
{
  private static final long serialVersionUID = -1677405150529775433L;

  private MainWindow frame = null;

  public ForwardToLimitVersionTwoAction(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.limitVersionTwoAction.actionPerformed(null);
  }

}
