/*
 * Tiles the internal frames on the main window's desktop when its action fires.
 */
package com.du.cc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

final class TileFramesListener implements ActionListener
{
    private MainWindow owner;

    public TileFramesListener(MainWindow _owner)
    {
        owner = _owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        JInternalFrame jiframes[] = owner.desktop.getAllFrames();
        // With no frames on the desktop, tiling is skipped.
        if (jiframes.length > 0)
            owner.desktop.tileFrames();
    }
}
