package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class PropertiesHoverListener extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new properties hover listener.
     * 
     * @param owner the owner
     */
    PropertiesHoverListener(BaseListWindow owner) {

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

	// The frame is resolved per event, so one instance keeps working after the owner switches
	// between the app frame and the main frame.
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

	// Exit goes to the frame shown at exit time; onMouseExit and onMouseLeave are the two frames'
	// names for the same step.
	if (!BaseListWindow.isMainFrameShown(owner)) {
	    owner.appFrame.onMouseExit();
	} else {
	    owner.mainFrame.onMouseLeave();
	}
    }
}
