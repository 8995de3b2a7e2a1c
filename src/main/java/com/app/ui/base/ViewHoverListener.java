package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class ViewHoverListener extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new view hover listener.
     * 
     * @param owner the owner
     */
    ViewHoverListener(BaseListWindow owner) {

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

	// The target frame is resolved at each event, so this listener keeps working when the owner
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

	// The exit target follows the frame shown now; the app frame and main frame expose exit under
	// different method names.
	if (!BaseListWindow.isMainFrameShown(owner)) {
	    owner.appFrame.onMouseExit();
	} else {
	    owner.mainFrame.onMouseLeave();
	}
    }
}
