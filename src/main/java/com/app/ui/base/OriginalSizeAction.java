/*
 * Swing action that restores the owning internal frame to its first-opened size and location
 * through resetSize() when its key binding fires.
 */
package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OriginalSizeAction extends AbstractAction {
    private BaseInternalFrame frame;

    OriginalSizeAction(BaseInternalFrame frame, String name) {
        super(name);
        this.frame = frame;
    }

    public final void actionPerformed(ActionEvent event) {
        this.frame.resetSize();
    }
}
