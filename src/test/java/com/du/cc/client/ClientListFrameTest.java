/*
 * Drives the client list window and its add/edit dialog through the list's own key bindings, then
 * checks both the clients table in the shared in-memory database and the list's JTable. Each test
 * empties the tables with TestApp.clearData, builds a fresh list on the event thread and disposes
 * it afterwards. A dialog opened by an action is handled by TestApp.runWithDialog: the handler
 * fills fields and presses OK on the event thread. Message boxes are answered ahead with
 * MessageBox.answerNext, and their text is read back from MessageBox.lastMessage.
 */
package com.du.cc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.isydc.util.MessageBox;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The client list and its dialog, driven through the list's own actions. */
public class ClientListFrameTest {
    /**
     * The one connection TestApp.start hands out; start makes the database only once, so every
     * test here shares it.
     */
    private Connection conn;
    private ClientListFrame list;
    private JTable table;

    @Before
    public void open() throws Exception {
        // The tables are emptied before the list is built, so whatever the list shows on opening
        // comes from an empty database.
        conn = TestApp.start();
        TestApp.clearData();
        // invokeAndWait makes sure list and table are set before the test body reads them.
        SwingUtilities.invokeAndWait(() -> {
            list = new ClientListFrame(TestApp.window, conn);
            // The first JTable found depth first in the content pane; the tests read its rows as
            // the list's rows.
            table = TestApp.find(list.getContentPane(), JTable.class);
        });
    }

    @After
    public void close() throws Exception {
        // Disposing on the event thread after each test keeps windows from earlier tests from
        // piling up.
        SwingUtilities.invokeAndWait(() -> list.dispose());
    }

    /**
     * Only builds the Runnable; callers run it on the event thread, either by invokeAndWait or
     * through runWithDialog.
     */
    private Runnable action(String name) {
        return TestApp.action(list, name);
    }

    /**
     * runWithDialog blocks until the action returns, and a modal dialog keeps the action from
     * returning, so the handler must close the dialog or the test runs into its timeout.
     */
    private void withDialog(String name, Consumer<ClientDialog> handler) throws Exception {
        TestApp.runWithDialog(action(name), ClientDialog.class, handler);
    }

    private static void insertClient(Statement st) throws Exception {
        // The EGN 8001011234 is reused by the validation test to hit the uniqueness check.
        st.executeUpdate("INSERT INTO clients (fname, lname, egn) VALUES ('Иван', 'Петров', '8001011234')");
    }

    @Test(timeout = 60000)
    public void addEditAndDeleteClient() throws Exception {
        withDialog("Add", d -> {
            d.fnameField.setText("Мария");
            d.lnameField.setText("Иванова");
            d.egnField.setText("8505054321");
            // The card date is typed as day.month.year; the assert below expects 1 February 2020
            // in the database.
            d.cardDateField.setText("01.02.2020");
            d.okButton.doClick();
        });
        assertEquals("2020-02-01", TestApp.queryValue("SELECT carddate FROM clients WHERE egn = '8505054321'"));
        // After OK the new row is the selected one, and Edit below works on that selection without
        // selecting again.
        assertEquals(0, table.getSelectedRow());
        assertEquals("Мария", table.getValueAt(0, 0).toString());

        withDialog("Edit", d -> {
            d.lnameField.setText("Петрова");
            d.okButton.doClick();
        });
        assertEquals("Петрова", TestApp.queryValue("SELECT lname FROM clients"));
        // Column 2 holds the last name as a String, so it is compared without toString.
        assertEquals("Петрова", table.getValueAt(0, 2));

        // Answers the delete question ahead; lastMessage then holds that question, which names the
        // client in full.
        MessageBox.answerNext(1);
        SwingUtilities.invokeAndWait(action("Remove"));
        assertEquals(PURPURCC.resources.getString("noms.client.delmsg", "Мария Петрова"), MessageBox.lastMessage);
        assertEquals("0", TestApp.queryValue("SELECT COUNT(*) FROM clients"));
        assertEquals(0, table.getRowCount());
    }

    @Test(timeout = 60000)
    public void dialogRefusesEmptyNameBadEgnAndBadDate() throws Exception {
        // The row goes straight into the database and the list is not refreshed, so the table
        // stays empty to the end.
        try (Statement st = conn.createStatement()) {
            insertClient(st);
        }
        List<String> messages = new ArrayList<>();
        List<Boolean> open = new ArrayList<>();
        withDialog("Add", d -> {
            // Each row is first name, EGN and card date: an empty name, a 9-digit EGN, the EGN
            // already taken, 31 February, and a year the database date rejects.
            String[][] inputs = {{"", "8505054321", ""}, {"Мария", "850505432", ""},
                {"Мария", "8001011234", ""}, {"Мария", "8505054321", "31.02.2020"},
                {"Мария", "8505054321", "01.01.1700"}};
            for (String[] in : inputs) {
                d.fnameField.setText(in[0]);
                d.lnameField.setText("Иванова");
                d.egnField.setText(in[1]);
                d.cardDateField.setText(in[2]);
                // Each refusal shows a box; answering it ahead lets doClick return so the message
                // can be recorded.
                MessageBox.answerNext(1);
                d.okButton.doClick();
                messages.add(MessageBox.lastMessage);
                open.add(d.isVisible());
            }
            // Hiding the dialog ends its modal loop; without it runWithDialog would not return.
            d.setVisible(false);
        });
        // The name and EGN labels are put in quotes for their messages, the card date label is
        // not.
        String name = "\"" + PURPURCC.resources.getString("noms.client.table.fname") + "\"";
        String egn = "\"" + PURPURCC.resources.getString("noms.client.table.egn") + "\"";
        String date = PURPURCC.resources.getString("noms.client.table.carddate");
        assertEquals(PURPURCC.resources.getString("error.table.emptyfield", name), messages.get(0));
        assertEquals(PURPURCC.resources.getString("noms.client.table.egn.error", egn), messages.get(1));
        assertEquals(PURPURCC.resources.getString("noms.client.table.egn.unique", egn), messages.get(2));
        assertEquals(PURPURCC.resources.getString("noms.clientdetails.invaliddate", date,
                PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")), messages.get(3));
        assertEquals(PURPURCC.resources.getString("error.date.sqlerr", date), messages.get(4));
        assertFalse(open.contains(false));
        // Only the client inserted before the dialog is there; none of the refused inputs was
        // saved.
        assertEquals("1", TestApp.queryValue("SELECT COUNT(*) FROM clients"));
        assertEquals(0, table.getRowCount());
    }

    @Test(timeout = 60000)
    public void clientWithPurchaseIsKept() throws Exception {
        try (Statement st = conn.createStatement()) {
            insertClient(st);
            st.executeUpdate("INSERT INTO materials (mat_code, mat_name) VALUES ('101', 'Хартия')");
            // The SELECT crosses the single client with the single material, so exactly one
            // purchase row refers to the client.
            st.executeUpdate("INSERT INTO materials_buy (client_id, mat_id, measure, quantity, unit_price, "
                    + "date_created, number_account) SELECT c.client_id, m.mat_id, 'кг', 10, 0.5, "
                    + "CURRENT_DATE, '1' FROM clients c, materials m");
        }
        // Refresh is needed because the client was inserted after the list opened.
        SwingUtilities.invokeAndWait(action("Refresh"));
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        // Two answers: one for the delete question, one for the message that follows when the
        // delete is refused.
        MessageBox.answerNext(1, 1);
        SwingUtilities.invokeAndWait(action("Remove"));
        assertEquals(PURPURCC.resources.getString("noms.client.errors.del", "Иван Петров"), MessageBox.lastMessage);
        assertEquals("1", TestApp.queryValue("SELECT COUNT(*) FROM clients"));
        assertEquals(1, table.getRowCount());
        // The refused delete leaves the connection in auto-commit mode.
        assertTrue(conn.getAutoCommit());
    }
}
