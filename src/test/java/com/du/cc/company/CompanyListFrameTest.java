/*
 * Exercises the company list window and its dialog through the list's action map: adding, editing
 * and removing a company, the dialog's checks on name and bulstat, and the list's filters. Each
 * test empties the tables, builds the list on the event thread with TestApp.frame as parent and
 * disposes it afterwards. Dialog work runs inside TestApp.runWithDialog, whose handler fills
 * fields and closes the dialog. Message boxes are pre-answered with MessageBox.answerNext, and
 * their text is checked through MessageBox.lastMessage against the program's resource bundle.
 */
package com.du.cc.company;

import static org.junit.Assert.assertEquals;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.isydc.util.MessageBox;

import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The company list and dialog as the program joins them: add, edit, delete, checks, filters. */
public class CompanyListFrameTest {

    private Connection connection;
    private CompanyListFrame list;
    private JTable table;

    @Before
    public void openList() throws Exception {
        connection = TestApp.start();
        TestApp.clearData();
        // The list is built with the MainFrame as parent, unlike the client test that uses the
        // MainWindow.
        SwingUtilities.invokeAndWait(() -> list = new CompanyListFrame(TestApp.frame, connection));
        // Looked up after invokeAndWait has returned, so the list already exists.
        table = TestApp.findAll(list, JTable.class).get(0);
    }

    @After
    public void closeList() throws Exception {
        SwingUtilities.invokeAndWait(list::dispose);
    }

    /** Runs the list's action (Add, Edit, Remove, Refresh, Filter, ClearFilter) on the event thread. */
    private void run(String action) throws Exception {
        SwingUtilities.invokeAndWait(() -> act(action));
    }

    /**
     * Must run on the event thread; inside runWithDialog it is called directly because the action
     * already runs there.
     */
    private void act(String action) {
        ((JComponent) list.getContentPane()).getActionMap().get(action).actionPerformed(null);
    }

    private void select(int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    }

    private static void fill(CompanyDialog d, String name, String bulstat, String address, String person) {
        d.nameField.setText(name);
        d.bulstatField.setText(bulstat);
        d.addressField.setText(address);
        d.responsiblePersonField.setText(person);
    }

    /**
     * The statement is built from the arguments. The company_id the database assigned is found
     * again by bulstat, which the callers keep unique.
     */
    private static String insertCompany(Statement st, String name, String bulstat) throws Exception {
        st.executeUpdate("INSERT INTO companies (name, bulstat, address, responsible_person) VALUES ('"
                + name + "', '" + bulstat + "', 'Варна', 'Петър Иванов')");
        return TestApp.queryValue("SELECT company_id FROM companies WHERE bulstat = '" + bulstat + "'");
    }

    @Test(timeout = 60000)
    public void addEditDeleteThroughListAndDialog() throws Exception {
        // The Add action opens a modal CompanyDialog; the handler fills it and presses OK, which
        // saves and closes it.
        TestApp.runWithDialog(() -> act("Add"), CompanyDialog.class, d -> {
            fill(d, "Алфа ООД", "123456789", "София", "Иван Петров");
            d.okButton.doClick();
        });
        assertEquals("Алфа ООД", TestApp.queryValue("SELECT name FROM companies WHERE bulstat = '123456789'"));
        assertEquals("Алфа ООД", table.getValueAt(0, 0).toString());

        // Edit acts on the selected row, so the list is refreshed and row 0 selected first.
        run("Refresh");
        select(0);
        TestApp.runWithDialog(() -> act("Edit"), CompanyDialog.class, d -> {
            // The dialog opens filled from the selected company.
            assertEquals("Алфа ООД", d.nameField.getText());
            d.addressField.setText("Пловдив");
            d.okButton.doClick();
        });
        assertEquals("Пловдив", TestApp.queryValue("SELECT address FROM companies"));
        assertEquals("Пловдив", table.getValueAt(0, 2));

        select(0);
        // Answers the delete question ahead so Remove goes through.
        MessageBox.answerNext(1);
        run("Remove");
        assertEquals("0", TestApp.queryValue("SELECT COUNT(*) FROM companies"));
        assertEquals(0, table.getRowCount());
    }

    @Test(timeout = 60000)
    public void dialogRefusesEmptyNameShortAndTakenBulstat() throws Exception {
        try (Statement st = connection.createStatement()) {
            // The bulstat 111111111 is taken here so the third input below hits the uniqueness
            // check.
            insertCompany(st, "Бета ЕООД", "111111111");
        }
        List<String> messages = new ArrayList<>();
        TestApp.runWithDialog(() -> act("Add"), CompanyDialog.class, d -> {
            // The cases are an empty name, a 5-digit bulstat and the bulstat already taken.
            for (String[] values : new String[][] {{"", "222222222"}, {"Гама АД", "12345"},
                    {"Гама АД", "111111111"}}) {
                fill(d, values[0], values[1], "Русе", "Мария Колева");
                MessageBox.answerNext(1);
                d.okButton.doClick();
                messages.add(MessageBox.lastMessage);
            }
            // Answers ahead any box that closing the dialog may show, so the close goes through
            // and runWithDialog returns.
            MessageBox.answerNext(1);
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        });
        // Unlike in the client test, the labels go into the messages without quotes.
        String name = PURPURCC.resources.getString("noms.company.table.name");
        String bulstat = PURPURCC.resources.getString("noms.company.table.bulstat");
        assertEquals(PURPURCC.resources.getString("error.table.emptyfield", name), messages.get(0));
        assertEquals(PURPURCC.resources.getString("noms.company.table.bulstat.error", bulstat), messages.get(1));
        assertEquals(PURPURCC.resources.getString("noms.company.table.bulstat.unique", bulstat), messages.get(2));
        assertEquals("1", TestApp.queryValue("SELECT COUNT(*) FROM companies"));
        // The list was not refreshed after the direct insert and nothing was added, so the table
        // is still empty.
        assertEquals(0, table.getRowCount());
    }

    @Test(timeout = 60000)
    public void filtersNarrowListAndReferencedCompanyIsKept() throws Exception {
        try (Statement st = connection.createStatement()) {
            insertCompany(st, "Делта ООД", "333333333");
            // This company gets a purchase row below, so it is referenced and cannot be deleted.
            String id = insertCompany(st, "Епсилон АД", "444444444");
            st.executeUpdate("INSERT INTO materials (mat_code, mat_name) VALUES ('M1', 'Мед')");
            // The subquery returns a single value because the tables were emptied and only one
            // material was inserted.
            st.executeUpdate("INSERT INTO materials_buy_companies (company_id, mat_id) VALUES (" + id
                    + ", (SELECT mat_id FROM materials))");
        }
        // The filter fields in depth-first order: the test fills the first with a bulstat and the
        // second with a name.
        List<JTextField> filters = TestApp.findAll(list, JTextField.class);
        run("Refresh");
        assertEquals(2, table.getRowCount());
        SwingUtilities.invokeAndWait(() -> filters.get(0).setText("444444444"));
        run("Filter");
        assertEquals("Епсилон АД", table.getValueAt(0, 0).toString());
        assertEquals(1, table.getRowCount());
        // Clearing between the two filters keeps the bulstat filter from narrowing the name
        // filter.
        run("ClearFilter");
        SwingUtilities.invokeAndWait(() -> filters.get(1).setText("Делта ООД"));
        run("Filter");
        assertEquals("Делта ООД", table.getValueAt(0, 0).toString());
        assertEquals(1, table.getRowCount());

        // Clear then Filter shows both companies again; the assertion below expects row 1 to be
        // Епсилон АД.
        run("ClearFilter");
        run("Filter");
        select(1);
        // One answer for the delete question and one for the refusal that follows.
        MessageBox.answerNext(1, 1);
        run("Remove");
        assertEquals(PURPURCC.resources.getString("noms.company.errors.del", "Епсилон АД"), MessageBox.lastMessage);
        assertEquals("2", TestApp.queryValue("SELECT COUNT(*) FROM companies"));
        assertEquals(2, table.getRowCount());
    }
}
