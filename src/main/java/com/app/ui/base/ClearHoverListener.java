package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class ClearHoverListener extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new clear hover listener.
     * 
     * @param owner
     *            the owner
     */
    ClearHoverListener(BaseListWindow owner) {

        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public final void mouseEntered(MouseEvent event) {

        // Routing is decided per event from isMainFrameShown, so one listener instance serves
        // whichever frame the owner currently shows.
        if (!BaseListWindow.isMainFrameShown(owner)) {
            owner.appFrame.onMouseEnter(event);
        } else {
            owner.mainFrame.onMouseEnter(event);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public final void mouseExited(MouseEvent event) {

        // Exit reaches the frame shown at exit time, possibly not the enter target; keep both exit
        // method names in step when renaming.
        if (!BaseListWindow.isMainFrameShown(owner)) {
            owner.appFrame.onMouseExit();
        } else {
            owner.mainFrame.onMouseLeave();
        }
    }
}
