/*
 * Swing action that runs the main window's monthInquiryAction with a null event, so the event it
 * received is dropped.
 */
package com.du.cc;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ForwardToMonthInquiryAction extends AbstractAction
{
  private static final long serialVersionUID = -1677405150529775433L;

  private MainWindow frame = null;

  public ForwardToMonthInquiryAction(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    frame.monthInquiryAction.actionPerformed(null);
  }

}
