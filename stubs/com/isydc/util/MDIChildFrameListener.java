// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Empties a window's slot in its owner's child-frame array when the window is closed, so that
 * the opener, which only creates a window for an empty slot, can open it again.
 */
public class MDIChildFrameListener extends InternalFrameAdapter {

    private final JInternalFrame[] slots;
    private final int index;

    public MDIChildFrameListener(JInternalFrame[] slots, int index) {
        this.slots = slots;
        this.index = index;
    }

    @Override
    public void internalFrameClosed(InternalFrameEvent e) {
        if (slots[index] == e.getInternalFrame()) {
            slots[index] = null;
        }
    }
}
