/*
 * Opens or re-focuses a MaterialBuyInquiryFrame internal frame on the main window's desktop,
 * tracked in slot 18 of the owner's shared childFrames array. With the slot null a new frame is
 * built on the owner's database connection, set to dispose on close, wired to the shared array and
 * shown; with it filled the existing frame is raised.
 */
package com.du.cc;

import com.du.cc.inquiry.MaterialBuyInquiryFrame;
import com.isydc.util.MDIChildFrameListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

final class ChildFrameOpener18 implements ActionListener
{
    private int index;
    private MainWindow owner;

    public ChildFrameOpener18(MainWindow _owner)
    {
        owner = _owner;
        index = 18;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // A non-null slot is taken as an open frame, whatever its state.
        if (owner.childFrames[index] == null)
        {
            try
            {
                owner.childFrames[index] = new MaterialBuyInquiryFrame(owner.frame, owner.database.getConnection());
                owner.childFrames[index].setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                MDIChildFrameListener frl = new MDIChildFrameListener(owner.childFrames, index);
                owner.childFrames[index].addInternalFrameListener(frl);
                owner.desktop.add(owner.childFrames[index]);
                owner.childFrames[index].show();
                owner.childFrames[index].setSelected(true);
            }
            catch (Exception ex)
            {
                PURPURCC.showError(owner.frame, ex);
            }
        }
        else
        {
            owner.childFrames[index].moveToFront();
            try
            {
                owner.childFrames[index].setSelected(true);
            }
            catch (PropertyVetoException ex1)
            {
                PURPURCC.showError(owner.frame, ex1);
            }
        }
    }
}
