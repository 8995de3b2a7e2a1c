package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class OptionHoverListener extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new option hover listener.
     * 
     * @param owner
     *            the owner
     */
    OptionHoverListener(BaseListWindow owner) {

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

        // The frame is picked per event from the owner's current state, so a frame switch between
        // events needs no change to this listener.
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

        // Exit is routed by the frame shown at exit time, not at enter, and calls onMouseExit or
        // onMouseLeave to match that frame's method name.
        if (!BaseListWindow.isMainFrameShown(owner)) {
            owner.appFrame.onMouseExit();
        } else {
            owner.mainFrame.onMouseLeave();
        }
    }
}
