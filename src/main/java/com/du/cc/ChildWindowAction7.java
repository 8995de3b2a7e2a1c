/*
 * Opens the InquireYearFrame once in the main frame's desktop, using slot 7 of the frame's shared
 * childFrames array to remember it. The first call creates it with a fresh connection from the
 * frame's connection source, attaches a listener for that slot, adds, shows and selects it. Later
 * calls bring the stored frame forward instead.
 */
package com.du.cc;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class ChildWindowAction7 extends AbstractAction {
    private MainFrame frame;

    public ChildWindowAction7(MainFrame frame, String text, ImageIcon icon, String desc, String longDesc, String buttonText) {
        super(text, icon);

        this.frame = frame;

        putValue(Action.SHORT_DESCRIPTION, desc);
        putValue(Action.LONG_DESCRIPTION, longDesc);
        putValue("BUTTON_TEXT", buttonText);
    }

    /**
     * This action's entry in frame.childFrames. A duplicate index in another action would share
     * and overwrite it.
     */
    private int slotIndex = 7;

    public final void actionPerformed(ActionEvent e) {
        if (frame.childFrames[slotIndex] == null) {
            try {
                frame.childFrames[slotIndex] = new com.du.cc.inquiry.InquireYearFrame(frame.window, frame.connectionSource.getConnection());
                frame.childFrames[slotIndex].setDefaultCloseOperation(javax.swing.JInternalFrame.DISPOSE_ON_CLOSE);
                com.isydc.util.MDIChildFrameListener cfListener = new com.isydc.util.MDIChildFrameListener(frame.childFrames, slotIndex);
                frame.childFrames[slotIndex].addInternalFrameListener(cfListener);
                frame.desktop.add(frame.childFrames[slotIndex]);
                frame.childFrames[slotIndex].show();
                frame.childFrames[slotIndex].setSelected(true);
            } catch (Exception ex) {
                PURPURCC.showError(frame.window, ex);
            }
        } else {
            // Reuse path: the frame kept in the slot is moved to the front and selected again.
            // PropertyVetoException from a listener is shown, not rethrown.
            frame.childFrames[slotIndex].moveToFront();
            try {
                frame.childFrames[slotIndex].setSelected(true);
            } catch (PropertyVetoException evx) {
                PURPURCC.showError(frame.window, evx);
            }
        }
    }
}
