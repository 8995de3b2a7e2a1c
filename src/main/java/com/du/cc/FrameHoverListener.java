/*
 * Forwards mouse enter and exit on its component to the main frame's hover handlers. Only the
 * enter handler receives the event.
 */
package com.du.cc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class FrameHoverListener extends MouseAdapter {

    private MainFrame frame;

    FrameHoverListener(MainFrame menu) {
        this.frame = menu;
    }

    public final void mouseEntered(MouseEvent e) {
        frame.onMouseEnter(e);
    }

    public final void mouseExited(MouseEvent e) {
        frame.onMouseExit();
    }
}
