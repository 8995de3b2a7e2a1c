/*
 * Swing action that runs the main window's companyListAction with a null event, so the event it
 * received is dropped.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardToCompanyListAction extends AbstractAction
{
  private static final long serialVersionUID = 4755639768137147616L;

  private MainWindow frame = null;

  public ForwardToCompanyListAction(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.companyListAction.actionPerformed(null);
  }

}
