package com.app.ui.base;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A dialog that Escape closes as its window close button does, so each dialog's own closing rules
 * still apply.
 */
public class EscapeDialog extends JDialog {

    public EscapeDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Binds Escape, anywhere in the dialog, to a window closing event.
     */
    protected static void installEscapeKey(final JDialog dialog) {
        // 27 is Escape.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
        // Dispatching WINDOW_CLOSING instead of calling dispose lets the dialog's default close
        // operation and window listeners decide, as the close button would.
        dialog.getRootPane().getActionMap().put("Escape", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
    }
}
