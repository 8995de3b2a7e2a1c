/*
 * Drives the purchases-from-companies list through its own Swing actions and checks the database
 * and the table after each step. Before each test, the setup resets document-number counter rows 5
 * to 8 and opens the list by firing the main-window menu item whose text matches the resource
 * title. After each test, the list is disposed. Helpers insert companies and materials by SQL and
 * return their ids, drive the details dialog through Add or Edit, and read counters and row counts
 * back. UI work mostly goes through SwingUtilities.invokeAndWait, so each assertion runs after the
 * event-thread work it depends on has finished.
 */
package com.du.cc.materialbuy2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.isydc.util.MessageBox;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Purchases from companies as the program joins them: the list opened from the main window's
 * menu, its details dialog, the document-number counters and the contract PDF.
 */
public class MaterialBuyCompaniesListTest {

    /**
     * Gives each test its own directory for the exported contract PDF; JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set in openList and used for the direct SQL inserts that prepare companies, materials and
     * purchases.
     */
    private Connection connection;
    private MaterialBuyCompaniesList list;
    private JTable table;

    @Before
    public void openList() throws Exception {
        // Tests count rows and expect only their own inserts, so the data is cleared right after
        // the application starts and before any insert.
        connection = TestApp.start();
        TestApp.clearData();
        try (Statement st = connection.createStatement()) {
            // counters 5-8 belong to this job; start them as the schema does
            st.executeUpdate("UPDATE materials_buy_number_accounts SET number_account = '0' WHERE mat_buy_num_acc IN (5, 7)");
            // Rows 6 and 8 are seven-digit, zero-padded counters, while rows 5 and 7 hold an
            // unpadded '0'. accountNumbersFollowTheCompanyCounters shows row 6 giving "0000001"
            // and row 5 giving "1", and vehiclePurchaseSavesCarAndOwnerRows shows row 8 giving the
            // car certificate number.
            st.executeUpdate("UPDATE materials_buy_number_accounts SET number_account = '0000000' WHERE mat_buy_num_acc IN (6, 8)");
        }
        // The menu text is read from the same resources the menu uses, so the match holds for
        // whatever the bundle returns.
        String title = PURPURCC.resources.getString("menu.main.noms.materialbuycompanies.title");
        // Every top-level element is cast to JMenu, and every item whose text matches has its
        // action fired with a null event; the action must therefore not read its event.
        SwingUtilities.invokeAndWait(() -> {
            for (MenuElement menu : TestApp.frame.getJMenuBar().getSubElements()) {
                for (Component item : ((JMenu) menu).getMenuComponents()) {
                    if (item instanceof JMenuItem && title.equals(((JMenuItem) item).getText())) {
                        ((JMenuItem) item).getAction().actionPerformed(null);
                    }
                }
            }
        });
        // The menu action puts the list into the main frame's content pane. get(0) fails the setup
        // with IndexOutOfBoundsException if no list was opened.
        list = TestApp.findAll(TestApp.frame.getContentPane(), MaterialBuyCompaniesList.class).get(0);
        table = TestApp.findAll(list, JTable.class).get(0);
    }

    @After
    public void closeList() throws Exception {
        // Disposing on the event thread keeps lists from piling up, so the next setup's get(0)
        // finds its own list.
        SwingUtilities.invokeAndWait(list::dispose);
    }

    /** Runs the list's action (Add, Edit, Remove, Filter, Action1...) on the calling thread. */
    private void act(String action) {
        ((JComponent) list.getContentPane()).getActionMap().get(action).actionPerformed(null);
    }

    /**
     * Unlike act, run waits for the action to finish on the event thread, so database and table
     * checks that follow see its result.
     */
    private void run(String action) throws Exception {
        SwingUtilities.invokeAndWait(() -> act(action));
    }

    /**
     * Edit and Remove work on the selected row, so tests select it first.
     */
    private void select(int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    }

    /**
     * Add opens a MaterialBuyCompanyDetails dialog; runWithDialog passes that dialog to the
     * handler, which fills it and presses OK.
     */
    private void add(Consumer<MaterialBuyCompanyDetails> handler) throws Exception {
        TestApp.runWithDialog(() -> act("Add"), MaterialBuyCompanyDetails.class, handler);
    }

    /**
     * Combo indexes count the first entry as 0. Tests pass 1 for the first inserted material or
     * company, and 2 for the second company.
     */
    private static void fill(MaterialBuyCompanyDetails d, int material, String quantity, String price, int client) {
        d.materialCombo.setSelectedIndex(material);
        d.quantityField.setText(quantity);
        d.unitPriceField.setText(price);
        d.clientCombo.setSelectedIndex(client);
    }

    /** The car tab's fields in tab order: type, brand, model, color, reg. number, frame, engine. */
    private static List<JTextField> carFields(MaterialBuyCompanyDetails d) {
        // Indexes used by the tests: 4 is the registration number, 5 the frame number, 6 the
        // engine number.
        return TestApp.findAll(d.carPanel, JTextField.class);
    }

    /**
     * The id is read back by a second query on a column the tests keep unique (bulstat, mat_code),
     * not taken from generated keys.
     */
    private static String insert(Statement st, String sql, String idQuery) throws Exception {
        st.executeUpdate(sql);
        return TestApp.queryValue(idQuery);
    }

    /**
     * Address and responsible person are fixed. The returned company_id is what tests compare
     * owner_id against.
     */
    private static String company(Statement st, String name, String bulstat) throws Exception {
        return insert(st, "INSERT INTO companies (name, bulstat, address, responsible_person) VALUES ('" + name
                + "', '" + bulstat + "', 'Варна', 'Петър Иванов')",
                "SELECT company_id FROM companies WHERE bulstat = '" + bulstat + "'");
    }

    /**
     * The boolean is written as an SQL literal. A vehicle material makes the dialog require the
     * car fields, as badInputIsRefusedWithTheDialogsMessage shows.
     */
    private static String material(Statement st, String code, String name, boolean vehicle) throws Exception {
        return insert(st, "INSERT INTO materials (mat_code, mat_name, isVehicle) VALUES ('" + code + "', '" + name
                + "', " + vehicle + ")", "SELECT mat_id FROM materials WHERE mat_code = '" + code + "'");
    }

    private static String count(String table) throws Exception {
        return TestApp.queryValue("SELECT COUNT(*) FROM " + table);
    }

    private static String counter(int row) throws Exception {
        return TestApp.queryValue("SELECT number_account FROM materials_buy_number_accounts WHERE mat_buy_num_acc = " + row);
    }

    /**
     * The date is typed into the chooser's text editor in dd.MM.yyyy form and then Filter reloads
     * the table. For example, tomorrow's date hides a purchase made today.
     */
    private void filterFrom(Date from) throws Exception {
        String text = new SimpleDateFormat("dd.MM.yyyy").format(from);
        SwingUtilities.invokeAndWait(() -> ((JTextFieldDateEditor) list.dateFromChooser.getDateEditor()).setText(text));
        run("Filter");
    }

    /**
     * One purchase goes through the whole life cycle: added, edited, filtered away and back, then
     * removed.
     */
    @Test(timeout = 60000)
    public void purchaseIsAddedListedEditedNarrowedAndDeleted() throws Exception {
        try (Statement st = connection.createStatement()) {
            company(st, "Метал ООД", "123456789");
            material(st, "1001", "Мед", false);
        }
        add(d -> {
            fill(d, 1, "12", "3", 1);
            d.okButton.doClick();
        });
        // The first purchase takes counter 6's next value, from '0000000' to "0000001".
        assertEquals("0000001", TestApp.queryValue("SELECT number_account FROM materials_buy_companies"));
        assertEquals("Метал ООД", table.getValueAt(0, 0).toString());
        // The window title shows the next free number, one past the one just used.
        assertTrue(list.getTitle(), list.getTitle().endsWith("0000002"));

        select(0);
        TestApp.runWithDialog(() -> act("Edit"), MaterialBuyCompanyDetails.class, d -> {
            d.quantityField.setText("20");
            d.okButton.doClick();
        });
        assertEquals("20.0000", TestApp.queryValue("SELECT quantity FROM materials_buy_companies"));
        // Column 5 is quantity times unit price as a Double: 20 × 3 = 60.0.
        assertEquals(60.0, table.getValueAt(0, 5));

        // 86400000 ms is one day, so filtering from tomorrow leaves no rows.
        filterFrom(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(0, table.getRowCount());
        filterFrom(new Date());
        assertEquals(1, table.getRowCount());

        select(0);
        // Queues the answer for the confirmation that Remove asks; with answer 1 the row is
        // deleted.
        MessageBox.answerNext(1);
        run("Remove");
        assertEquals("0", count("materials_buy_companies"));
        assertEquals(0, table.getRowCount());
    }

    @Test(timeout = 60000)
    public void accountNumbersFollowTheCompanyCounters() throws Exception {
        try (Statement st = connection.createStatement()) {
            company(st, "Метал ООД", "123456789");
            material(st, "1001", "Мед", false);
        }
        add(d -> {
            fill(d, 1, "1", "1", 1);
            d.okButton.doClick();
        });
        // The auto-filled number for the first purchase comes from counter 6.
        assertEquals("0000001", counter(6));
        // The same number for the same company and day adds to that document; the counter stays.
        add(d -> {
            fill(d, 1, "2", "1", 1);
            d.accountNumberField.setText("0000001");
            d.okButton.doClick();
        });
        assertEquals("2", TestApp.queryValue("SELECT COUNT(*) FROM materials_buy_companies WHERE number_account = '0000001'"));
        assertEquals("0000001", counter(6));
        // Counter 5 only moves when an unpadded number is used, as the last step shows.
        assertEquals("0", counter(5));
        // A number that is neither used nor the next one is refused.
        add(d -> {
            fill(d, 1, "3", "1", 1);
            d.accountNumberField.setText("0000005");
            // The answer is queued before the click because the refusal is shown through
            // MessageBox.
            MessageBox.answerNext(1);
            d.okButton.doClick();
            // A refused dialog stays open, so the handler hides it to let runWithDialog return.
            d.setVisible(false);
        });
        // The refusal message is the notcorrectaccountnumber text, and nothing is saved, so the
        // count stays at 2.
        assertEquals(PURPURCC.resources.getString("noms.materialbuydetails.notcorrectaccountnumber"), MessageBox.lastMessage);
        assertEquals("2", count("materials_buy_companies"));
        // The unpadded next number takes counter 5.
        add(d -> {
            fill(d, 1, "4", "1", 1);
            // "1" is counter 5's next value ('0' plus one), so it is accepted and advances counter
            // 5 instead of counter 6.
            d.accountNumberField.setText("1");
            d.okButton.doClick();
            d.setVisible(false);
        });
        assertEquals("3", count("materials_buy_companies"));
        assertEquals("1", counter(5));
    }

    @Test(timeout = 60000)
    public void vehiclePurchaseSavesCarAndOwnerRows() throws Exception {
        String owner;
        try (Statement st = connection.createStatement()) {
            company(st, "Авто Скрап ЕООД", "111111111");
            owner = company(st, "Собственик АД", "222222222");
            material(st, "2002", "ИУМПС лек", true);
        }
        add(d -> {
            fill(d, 1, "900", "1", 1);
            // With this box checked, the certificate number comes from counter 8: the saved car
            // row gets "0000001". badInputIsRefusedWithTheDialogsMessage shows that without it an
            // empty certificate number is refused.
            d.carExistingNumberCheckBox.setSelected(true);
            String[] car = {"лек", "Опел", "Астра", "червен", "CA1234AB", "WOL123", "ENG456"};
            // carFields is searched again on each pass. The seven values follow the field order
            // documented on carFields.
            for (int i = 0; i < car.length; i++) {
                carFields(d).get(i).setText(car[i]);
            }
            d.sameAsOwnerCheckBox.setSelected(true);
            // After sameAsOwnerCheckBox is set, the owner panel must be one of the tabs before
            // ownerCombo is used.
            assertTrue(d.tabs.indexOfComponent(d.ownerPanel) >= 0);
            // Index 2 is the second inserted company, "Собственик АД", whose id is expected as
            // owner_id.
            d.ownerCombo.setSelectedIndex(2);
            d.okButton.doClick();
        });
        // The columns are joined with || so that one queryValue call checks them all.
        assertEquals("WOL123|ENG456|" + owner + "|0000001", TestApp.queryValue(
                "SELECT frame_number || '|' || engine_number || '|' || owner_id || '|' || certificate_number_account"
                        + " FROM materials_buy_companies_car"));
        assertEquals("0000001", counter(8));

        select(0);
        TestApp.runWithDialog(() -> act("Edit"), MaterialBuyCompanyDetails.class, d -> {
            carFields(d).get(4).setText("PB9999XX");
            d.okButton.doClick();
        });
        // Editing the registration number keeps the owner and the certificate number; no new
        // counter value is taken.
        assertEquals("PB9999XX|" + owner + "|0000001", TestApp.queryValue(
                "SELECT reg_number || '|' || owner_id || '|' || certificate_number_account FROM materials_buy_companies_car"));
    }

    /**
     * A purchase saved with a plain material and then edited to a vehicle material must get a car
     * row when it is saved.
     */
    @Test(timeout = 60000)
    public void editToAVehicleSavesTheCarRow() throws Exception {
        String seller;
        String copper;
        String car;
        try (Statement st = connection.createStatement()) {
            seller = company(st, "Авто Скрап ЕООД", "111111111");
            copper = material(st, "1001", "Мед", false);
            car = material(st, "2002", "ИУМПС лек", true);
        }
        add(d -> {
            fill(d, 1, "900", "1", 1);
            // selectItemByText is given the id string that material() returned.
            d.materialCombo.selectItemByText(copper);
            d.okButton.doClick();
        });
        select(0);
        TestApp.runWithDialog(() -> act("Edit"), MaterialBuyCompanyDetails.class, d -> {
            d.materialCombo.selectItemByText(car);
            carFields(d).get(5).setText("WOL123");
            carFields(d).get(6).setText("ENG456");
            d.okButton.doClick();
        });
        // No owner is picked, so the car row's owner_id equals the seller's id.
        assertEquals("WOL123|" + seller, TestApp.queryValue(
                "SELECT frame_number || '|' || owner_id FROM materials_buy_companies_car"));
    }

    /**
     * Each step fixes one more field and presses OK. The message recorded each time names the next
     * field still wrong, so the seven messages follow the dialog's checking order.
     */
    @Test(timeout = 60000)
    public void badInputIsRefusedWithTheDialogsMessage() throws Exception {
        try (Statement st = connection.createStatement()) {
            company(st, "Метал ООД", "123456789");
            material(st, "2002", "ИУМПС лек", true);
        }
        List<String> messages = new ArrayList<>();
        add(d -> {
            // The dialog pre-fills the next account number; it is saved here so the second step
            // can restore it.
            String next = d.accountNumberField.getText();
            Runnable[] steps = {
                () -> d.accountNumberField.setText(""),
                () -> d.accountNumberField.setText(next),
                () -> d.materialCombo.setSelectedIndex(1),
                () -> d.quantityField.setText("123456789"),
                () -> {
                    // "123456789" is refused as an invalid sum, so a quantity of 900 and a price
                    // of 1 are set together to get past both checks.
                    d.quantityField.setText("900");
                    d.unitPriceField.setText("1");
                },
                () -> d.clientCombo.setSelectedIndex(1),
                () -> d.carExistingNumberCheckBox.setSelected(true),
            };
            for (Runnable step : steps) {
                step.run();
                // An answer is queued for each click because every refusal shows a MessageBox.
                MessageBox.answerNext(1);
                d.okButton.doClick();
                messages.add(MessageBox.lastMessage);
            }
            // No click closed the dialog, because every step is refused.
            assertTrue(d.isVisible());
            d.setVisible(false);
        });
        // Each row pairs a message key with the field label it is formatted with.
        String empty = "error.table.emptyfield";
        String[][] expected = {
            {empty, "noms.materialbuy.table.numberaccount"},
            {"noms.materialbuydetails.error.material", "noms.materialbuy.table.material"},
            {empty, "noms.materialbuy.table.quantity"},
            {"noms.materialdetails.errors.invalidsum", "noms.materialbuy.table.quantity"},
            {"noms.materialbuydetails.error.material", "noms.materialbuy.table.clientname"},
            {empty, "noms.material.car.numberaccount"},
            {empty, "\"" + PURPURCC.resources.getString("noms.material.car.framenumber") + "\""},
        };
        for (int i = 0; i < expected.length; i++) {
            // A label starting with a quote is used as written, quotes included; any other label
            // is first looked up as a resource key.
            String label = expected[i][1].startsWith("\"") ? expected[i][1] : PURPURCC.resources.getString(expected[i][1]);
            assertEquals(PURPURCC.resources.getString(expected[i][0], label), messages.get(i));
        }
        // No purchase was saved by any of the refused clicks.
        assertEquals("0", count("materials_buy_companies"));
    }

    /** Runs the PDF action, choosing the file in the save dialog it opens. */
    private void export(String action, File file) throws Exception {
        // The action opens a save dialog; runWithDialog passes it to the handler as a JDialog.
        TestApp.runWithDialog(() -> {
            try {
                act(action);
            } catch (Exception e) {
                // After writing, the exporter opens the file with Windows' rundll32.
                if (!String.valueOf(e.getMessage()).contains("rundll32")) {
                    // Any other failure still fails the test.
                    throw e;
                }
            }
        }, JDialog.class, dialog -> {
            // Choosing the file and approving it stands in for the user's click on Save.
            JFileChooser chooser = TestApp.findAll(dialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /**
     * Inserts by SQL a vehicle purchase with document number 0000007 and car certificate 0000003,
     * exports the contract, and checks its text. 900 kg at 0.5 gives the 450.0000 total.
     */
    @Test(timeout = 60000)
    public void contractPdfHoldsTheRowsAndNumbersItsPages() throws Exception {
        try (Statement st = connection.createStatement()) {
            String seller = company(st, "Авто Скрап ЕООД", "111111111");
            String owner = company(st, "Собственик АД", "222222222");
            String car = material(st, "2002", "ИУМПС лек", true);
            String buy = insert(st, "INSERT INTO materials_buy_companies (company_id, mat_id, measure, quantity,"
                    + " unit_price, date_created, number_account) VALUES (" + seller + ", " + car
                    + ", 'кг', 900, 0.5, CURRENT_DATE, '0000007')", "SELECT mat_buy_comp_id FROM materials_buy_companies");
            st.executeUpdate("INSERT INTO materials_buy_companies_car (mat_buy_comp_id, type, brand, model, reg_number,"
                    + " frame_number, engine_number, owner_id, certificate_number_account) VALUES (" + buy
                    + ", 'лек', 'Опел', 'Астра', 'CA1234AB', 'WOL123', 'ENG456', " + owner + ", '0000003')");
        }
        // The rows were inserted after the list opened, so Filter reloads them before the export.
        run("Filter");
        File pdf = new File(folder.getRoot(), "contract.pdf");
        export("Action1", pdf);

        PdfReader reader = new PdfReader(pdf.getPath());
        int pages = reader.getNumberOfPages();
        StringBuilder text = new StringBuilder();
        // PdfReader pages are numbered from 1, so the loop runs from 1 through pages.
        for (int i = 1; i <= pages; i++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        reader.close();
        // The contract spans three pages, and the footers number them "Страница 1 от 3" to
        // "Страница 3 от 3".
        assertEquals(3, pages);
        for (String part : new String[] {"Авто Скрап ЕООД", "2002 ИУМПС лек", "900.0000", "450.0000", "0000007",
                "0000003", "CA1234AB", "WOL123", "Страница 1 от 3", "Страница 3 от 3"}) {
            assertTrue(part + " in\n" + text, text.toString().contains(part));
        }

        byte[] written = Files.readAllBytes(pdf.toPath());
        // Queues answer 2 for the overwrite question. The byte comparison afterwards shows the
        // existing file was kept.
        MessageBox.answerNext(2);
        export("Action1", pdf);
        assertEquals(PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite", pdf.getName()), MessageBox.lastMessage);
        assertArrayEquals(written, Files.readAllBytes(pdf.toPath()));
    }
}
