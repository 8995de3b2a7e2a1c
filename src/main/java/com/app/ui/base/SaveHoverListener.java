package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class SaveHoverListener extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new save hover listener.
     * 
     * @param owner the owner
     */
    SaveHoverListener(BaseListWindow owner) {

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

	// The active frame is rechecked on every event, so no rebinding is needed when the owner
	// changes which frame is shown.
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

	// The exit target is the frame shown when exit fires; onMouseExit and onMouseLeave are the two
	// frames' names for the same handler.
	if (!BaseListWindow.isMainFrameShown(owner)) {
	    owner.appFrame.onMouseExit();
	} else {
	    owner.mainFrame.onMouseLeave();
	}
    }
}
