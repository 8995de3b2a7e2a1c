/*
 * Provides a base internal frame that keeps the connection and parent frame and can return to the
 * size and location it had when first opened. An adapter stores both values on the opened event.
 * Ctrl+Alt+O, bound on the content pane, runs OriginalSizeAction, which calls resetSize(). The
 * frame is also its own InternalFrameListener, with empty handlers for subclasses to override.
 */
package com.app.ui.base;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public abstract class BaseInternalFrame extends JInternalFrame implements InternalFrameListener {
    protected Connection connection;
    protected JFrame parentFrame;
    private Dimension originalSize;
    private Point originalLocation;

    public BaseInternalFrame(Connection connection, PreferencesNode preferencesNode, JFrame parentFrame) {
        addInternalFrameListener(this);
        // internalFrameOpened fires only the first time the frame is shown. The snapshot is
        // therefore the geometry the caller set before showing it, and later moves or resizes
        // don't replace it.
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent internalFrameEvent) {
                originalSize = getSize();
                originalLocation = getLocation();
            }
        });
        this.connection = connection;
        this.parentFrame = parentFrame;
        // The cast relies on the content pane being a JPanel, which holds for the default content
        // pane of JInternalFrame.
        JPanel panel = (JPanel)getContentPane();
        // Ctrl+Alt+O works anywhere inside the window and restores the original size.
        panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK), "Original size");
        panel.getActionMap().put("Original size", new OriginalSizeAction(this, "Original size"));
    }

    public void updateUI() {
        super.updateUI();
    }

    public void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameOpened(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameIconified(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameDeiconified(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameActivated(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameDeactivated(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameClosed(InternalFrameEvent internalFrameEvent) {
    }

    public final void resetSize() {
        // Before the first opened event both fields are null, so the call does nothing. validate()
        // re-lays out the children at the restored size.
        if (originalSize == null) {
            return;
        }
        setSize(originalSize);
        setLocation(originalLocation);
        validate();
    }
}
