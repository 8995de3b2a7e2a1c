package com.app.ui.base;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse enter and exit events to the owner's active frame.
 * 
 */
final class DatabaseHoverListener extends MouseAdapter {

    /** The owner. */
    private BaseListWindow owner;

    /**
     * Instantiates a new database hover listener.
     * 
     * @param owner the owner
     */
    DatabaseHoverListener(BaseListWindow owner) {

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

	// Each event checks which frame is shown, so the listener stays valid as the owner switches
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

	// Exit may reach a different frame than the earlier enter did if the shown frame changed in
	// between; each frame has its own exit method name.
	if (!BaseListWindow.isMainFrameShown(owner)) {
	    owner.appFrame.onMouseExit();
	} else {
	    owner.mainFrame.onMouseLeave();
	}
    }
}
