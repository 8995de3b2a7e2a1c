/*
 * Forwards mouse enter and exit on its component to the MainWindow's hover handlers, passing the
 * event only on enter.
 */
package com.du.cc;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MenuHoverListener extends MouseAdapter {

    private MainWindow menu;

    MenuHoverListener(MainWindow menu) {
        this.menu = menu;
    }

    public final void mouseEntered(MouseEvent e) {
        menu.onMouseEnter(e);
    }

    public final void mouseExited(MouseEvent e) {
        menu.onMouseLeave();
    }
}
