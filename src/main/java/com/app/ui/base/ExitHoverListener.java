package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class ExitHoverListener extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new exit hover listener.
     * 
     * @param owner the owner
     */
    ExitHoverListener(BaseListWindow owner) {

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

	// The frame is resolved per event, so this listener follows the owner when it switches between
	// the app frame and the main frame.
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

	// Exit goes to the frame shown at exit time, which can differ from the one that got the enter;
	// the frames name this method differently.
	if (!BaseListWindow.isMainFrameShown(owner)) {
	    owner.appFrame.onMouseExit();
	} else {
	    owner.mainFrame.onMouseLeave();
	}
    }
}
