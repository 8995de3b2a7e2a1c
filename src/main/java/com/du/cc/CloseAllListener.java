/*
 * Asks for confirmation in a message box over the main window and calls its closeAll only when the
 * answer is 1. Any exception is passed to showError with no owner component.
 */
package com.du.cc;

import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAllListener implements ActionListener {

  private MainWindow frame = null;

  public CloseAllListener(MainWindow frame) {
    super();
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent e) {
    try {
      int answer = MessageBox.showMessage(frame.frame,
          PURPURCC.resources.getString("window.menu.closeall.dialog"),
          PURPURCC.resources.getString("window.menu.closeall.hint.long"),
          3, 3, 1);
      // Any answer other than 1, including a dismissed dialog, leaves everything as it is.
      if (answer != 1) return;
      frame.closeAll();
    }
    catch (Exception ex) { PURPURCC.showError(null, ex); }
  }

}
