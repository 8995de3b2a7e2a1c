/*
 * Drives a client list window and a client dialog on the Swing event thread against the test
 * application's database, checking that key bindings follow their action's enabled state. The list
 * test seeds one client, refreshes, and compares the window's actions and the content pane's
 * bindings before and after a row is selected. The dialog test enables OK, then sends Escape twice
 * with different scripted answers.
 */
package com.app.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.du.cc.client.ClientListFrame;
import com.isydc.util.MessageBox;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The list window's keys and buttons reach the window's hooks only while their action is enabled,
 * and a dialog's Escape goes through its closing rules.
 */
public class BaseListWindowTest {

    /**
     * Looks up the action that the content pane binds, while the window has focus, to the plain
     * key stroke of the given code. The lookup goes from key stroke to action name to action, as
     * Swing's bindings do.
     */
    private static Action keyAction(BaseListWindow window, int keyCode) {
        JPanel panel = (JPanel) window.getContentPane();
        Object name = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(keyCode, 0));
        return panel.getActionMap().get(name);
    }

    @Test(timeout = 60000)
    public void editAndRemoveFollowTheSelection() throws Exception {
        // clearData runs before the insert, so the refresh below is expected to find exactly this
        // one row.
        Connection connection = TestApp.start();
        TestApp.clearData();
        connection.createStatement().executeUpdate("INSERT INTO clients (fname, lname, egn) VALUES ('Иван', 'Петров', '7501010000')");
        AtomicReference<ClientListFrame> list = new AtomicReference<>();
        // The window is built on the event thread, and the reference carries it back to the test
        // thread.
        SwingUtilities.invokeAndWait(() -> list.set(new ClientListFrame(TestApp.frame, connection)));
        BaseListWindow window = list.get();
        // The refresh is called with a null event, and the row count of 1 confirms it loaded the
        // inserted client.
        SwingUtilities.invokeAndWait(() -> window.refreshAction.actionPerformed(null));
        assertEquals(1, window.table.getRowCount());

        // F4 and Delete do nothing while no row is selected.
        assertFalse(window.editAction.isEnabled());
        assertFalse(window.removeAction.isEnabled());
        assertFalse(keyAction(window, 115).isEnabled());
        // Clearing the last message first lets the null check below show that Delete opened no
        // question while nothing was selected.
        MessageBox.lastMessage = null;
        // Calling actionPerformed directly skips the enabled check that key dispatch would make,
        // so this asserts that the action itself ignores the call while no row is selected.
        SwingUtilities.invokeAndWait(() -> keyAction(window, 127).actionPerformed(new ActionEvent(window, 0, "Remove")));
        assertEquals(null, MessageBox.lastMessage);

        // A selected row enables them, and Delete reaches the window's delete, which asks first.
        SwingUtilities.invokeAndWait(() -> window.table.setRowSelectionInterval(0, 0));
        assertTrue(window.editAction.isEnabled());
        assertTrue(keyAction(window, 115).isEnabled());
        // The next question is answered 2, which declines the delete: the message names the
        // client, and the count stays 1.
        MessageBox.answerNext(2);
        SwingUtilities.invokeAndWait(() -> keyAction(window, 127).actionPerformed(new ActionEvent(window, 0, "Remove")));
        assertEquals(PURPURCC.resources.getString("noms.client.delmsg", "Иван Петров"), MessageBox.lastMessage);
        assertEquals("1", TestApp.queryValue("SELECT COUNT(*) FROM clients"));
    }

    @Test(timeout = 60000)
    public void escapeOnAChangedDialogAsksBeforeClosing() throws Exception {
        TestApp.start();
        AtomicReference<com.du.cc.client.ClientDialog> dialog = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            dialog.set(new com.du.cc.client.ClientDialog(TestApp.frame, TestApp.database.getConnection(),
                    new com.ui.input.util.TruncatedText("", "")));
            // Enabling OK marks the dialog as changed before Escape is pressed.
            dialog.get().okButton.setEnabled(true);
        });
        // Escape's action is read from the root pane's bindings, going from key stroke to name to
        // action.
        Action escape = dialog.get().getRootPane().getActionMap().get(
                dialog.get().getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(27, 0)));
        // The first answer of 2 shows the not-saved question and keeps the dialog displayable. The
        // answer of 1 then lets the second Escape dispose it.
        MessageBox.answerNext(2);
        SwingUtilities.invokeAndWait(() -> escape.actionPerformed(null));
        assertEquals(PURPURCC.resources.getString("noms.base.notsaved"), MessageBox.lastMessage);
        assertTrue(dialog.get().isDisplayable());
        MessageBox.answerNext(1);
        SwingUtilities.invokeAndWait(() -> escape.actionPerformed(null));
        assertFalse(dialog.get().isDisplayable());
    }
}
