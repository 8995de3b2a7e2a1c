/*
 * Tests the material list by building it directly on the event thread and firing its named
 * actions, then checking the materials table and the JTable. Add and Edit open a
 * MaterialDetailsDialog, which withDialog hands to a handler. Remove asks through MessageBox, so
 * answers are queued with answerNext before the action runs.
 */
package com.du.cc.materials;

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

/** The material list and its dialog, driven through the list's own actions. */
public class MaterialListTest {
    private Connection conn;
    private MaterialList list;
    private JTable table;

    @Before
    public void open() throws Exception {
        conn = TestApp.start();
        TestApp.clearData();
        SwingUtilities.invokeAndWait(() -> {
            // The list and its table are created on the event thread, as Swing components require.
            list = new MaterialList(TestApp.frame, conn);
            table = TestApp.find(list.getContentPane(), JTable.class);
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> list.dispose());
    }

    /**
     * Returns the named list action as a Runnable, so it can go to runWithDialog or invokeAndWait.
     */
    private Runnable action(String name) {
        return TestApp.action(list, name);
    }

    private void withDialog(String name, Consumer<MaterialDetailsDialog> handler) throws Exception {
        TestApp.runWithDialog(action(name), MaterialDetailsDialog.class, handler);
    }

    /**
     * Formats a resource message with one argument, giving the text the code under test shows.
     */
    private static String text(String key, Object arg) {
        return PURPURCC.resources.getString(key, arg);
    }

    @Test(timeout = 60000)
    public void addEditAndDeleteMaterial() throws Exception {
        withDialog("Add", d -> {
            d.materialCodeField.setText("17 04 05/1");
            d.materialNameField.setText("Желязо");
            d.okButton.doClick();
        });
        assertEquals("Желязо", TestApp.queryValue("SELECT mat_name FROM materials WHERE mat_code = '17 04 05/1'"));
        assertEquals(0, table.getSelectedRow());
        assertEquals("17 04 05/1", table.getValueAt(0, 0).toString());

        // No row is selected first, because the list keeps the new row selected after Add, as the
        // assertion above checks.
        withDialog("Edit", d -> {
            d.materialNameField.setText("Мед");
            d.dangerousBox.doClick();
            d.okButton.doClick();
        });
        assertEquals("Мед", TestApp.queryValue("SELECT mat_name FROM materials"));
        assertEquals("TRUE", TestApp.queryValue("SELECT dangerous FROM materials"));
        assertEquals("Мед", table.getValueAt(0, 1));
        // A dangerous material shows its code with "*" appended, while the stored mat_code is
        // unchanged.
        assertEquals("17 04 05/1*", table.getValueAt(0, 0).toString());
        assertEquals(0, table.getSelectedRow());

        MessageBox.answerNext(1);
        SwingUtilities.invokeAndWait(action("Remove"));
        assertEquals(text("noms.material.delmsg", "Мед"), MessageBox.lastMessage);
        assertEquals("0", TestApp.queryValue("SELECT COUNT(*) FROM materials"));
        assertEquals(0, table.getRowCount());
    }

    @Test(timeout = 60000)
    public void dialogRefusesEmptyFieldsAndDuplicateCode() throws Exception {
        try (Statement st = conn.createStatement()) {
            st.executeUpdate("INSERT INTO materials (mat_code, mat_name) VALUES ('101', 'Хартия')");
        }
        List<String> messages = new ArrayList<>();
        List<Boolean> open = new ArrayList<>();
        withDialog("Add", d -> {
            String[][] inputs = {{"", "Стъкло"}, {"102", " "}, {"101", "Стъкло"}};
            for (String[] in : inputs) {
                d.materialCodeField.setText(in[0]);
                d.materialNameField.setText(in[1]);
                MessageBox.answerNext(1);
                d.okButton.doClick();
                messages.add(MessageBox.lastMessage);
                open.add(d.isVisible());
            }
            d.setVisible(false);
        });
        assertEquals(text("error.table.emptyfield", PURPURCC.resources.getString("noms.material.table.materialcode")), messages.get(0));
        assertEquals(text("error.table.emptyfield", PURPURCC.resources.getString("noms.material.table.materialname")), messages.get(1));
        assertEquals(text("noms.materialdetails.errors.exists", "101"), messages.get(2));
        // Every refused click left the dialog visible.
        assertFalse(open.contains(false));
        assertEquals("1", TestApp.queryValue("SELECT COUNT(*) FROM materials"));
        // The row inserted by SQL is not shown, because nothing refreshed the list.
        assertEquals(0, table.getRowCount());
    }

    @Test(timeout = 60000)
    public void materialUsedInPurchaseIsKept() throws Exception {
        try (Statement st = conn.createStatement()) {
            st.executeUpdate("INSERT INTO clients (fname, lname) VALUES ('Иван', 'Петров')");
            st.executeUpdate("INSERT INTO materials (mat_code, mat_name) VALUES ('101', 'Хартия')");
            // The INSERT … SELECT crosses the single client with the single material, so exactly
            // one purchase row uses material 101.
            st.executeUpdate("INSERT INTO materials_buy (client_id, mat_id, measure, quantity, unit_price, "
                    + "date_created, number_account) SELECT c.client_id, m.mat_id, 'кг', 10, 0.5, "
                    + "CURRENT_DATE, '1' FROM clients c, materials m");
        }
        // Refresh loads the rows inserted by SQL so that row 0 can be selected.
        SwingUtilities.invokeAndWait(action("Refresh"));
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        // Two answers are queued: one for the delete confirmation and one for the error that
        // follows.
        MessageBox.answerNext(1, 1);
        SwingUtilities.invokeAndWait(action("Remove"));
        assertEquals(text("noms.material.errors.del", "Хартия"), MessageBox.lastMessage);
        assertEquals("1", TestApp.queryValue("SELECT COUNT(*) FROM materials"));
        assertEquals(1, table.getRowCount());
        // The failed delete leaves the connection in auto-commit mode.
        assertTrue(conn.getAutoCommit());
    }
}
