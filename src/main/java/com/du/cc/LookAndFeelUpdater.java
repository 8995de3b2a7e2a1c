/*
 * Runnable that applies the look and feel chosen for the configured level to the session window's
 * whole component tree and to its ribbon bar.
 */
package com.du.cc;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

final class LookAndFeelUpdater implements Runnable
{
    public LookAndFeelUpdater()
    {
    }
    public final void run()
    {
        try {
			UIManager.setLookAndFeel(PURPURCC.sessionWindow.lookAndFeelFor(PURPURCC.config.getLevel()));
		} catch (Exception e) {
            // A failed switch is only logged; the tree is still refreshed and the ribbon still
            // receives the chosen look and feel.
            PURPURCC.log.error(e);
		}
        SwingUtilities.updateComponentTreeUI(PURPURCC.sessionWindow);
        PURPURCC.sessionWindow.ribbonBar.setLookAndFeel
	        (PURPURCC.sessionWindow.lookAndFeelFor(PURPURCC.config.getLevel()));
    }
}
