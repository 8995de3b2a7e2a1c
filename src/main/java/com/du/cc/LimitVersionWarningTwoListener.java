/*
 * Opens a message box over the main window with the localized warn.limitversion text and that
 * window's title as caption. The event is ignored and the answer is discarded.
 */
package com.du.cc;

import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the limited version warning.
 */
final class LimitVersionWarningTwoListener implements ActionListener {

  public LimitVersionWarningTwoListener(MainWindow frame) {
    super();
    this.frame = frame;
  }

  private MainWindow frame = null;

  public final void actionPerformed(ActionEvent e) {
    MessageBox.showMessage(frame.frame,
                           PURPURCC.resources.getString("warn.limitversion"),
                           frame.frame.getTitle(),
                           4,
                           1);
  }

}
