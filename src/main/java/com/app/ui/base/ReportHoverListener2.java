package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class ReportHoverListener2 extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new report hover listener.
     * 
     * @param owner
     *            the owner
     */
    ReportHoverListener2(BaseListWindow owner) {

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

        // The shown frame is checked on every event rather than once at construction, so the owner
        // can swap frames freely and events still reach the visible one.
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

        // Exit is sent to whichever frame is shown at exit time, which can differ from the enter
        // target; keep both exit method names in step.
        if (!BaseListWindow.isMainFrameShown(owner)) {
            owner.appFrame.onMouseExit();
        } else {
            owner.mainFrame.onMouseLeave();
        }
    }
}
