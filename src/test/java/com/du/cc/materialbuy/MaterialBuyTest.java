/*
 * Drives the purchase list window and its details dialog against the shared test database. Before
 * each test, open resets the data and the document-number counters, enters two clients and two
 * materials, reads back their generated ids and builds the list window; close disposes it
 * afterwards. Tests press the list's buttons, found by their action names, and fill the dialog in
 * the callback of TestApp.runWithDialog. They answer message boxes in advance through MessageBox,
 * then check the result by SQL, through the table, through MessageBox.lastMessage and through the
 * text of the PDF.
 */
package com.du.cc.materialbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.isydc.util.MessageBox;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Purchases from people: the list window (slot 11) with its details dialog and PDF actions.
 */
public class MaterialBuyTest {
    /**
     * Connection from TestApp.start, used for every direct SQL statement in these tests.
     */
    private Connection connection;
    private MaterialBuyListFrame list;
    /**
     * The ids as text, read back after the inserts because the database assigns them; the dialog's
     * combos select items by this text.
     */
    private String seller;
    private String owner;
    private String paper;
    private String vehicle;

    @Before
    public void open() throws Exception {
        connection = TestApp.start();
        TestApp.clearData();
        // Resets counters 1 to 4: counters 2 and 4 to '0000000', the others to '0'. The tests
        // expect 0000001 as the next purchase number from counter 2, 0000001 as the next car
        // certificate number from counter 4, and an unpadded '1' from counter 1.
        sql("UPDATE materials_buy_number_accounts SET number_account = "
                + "CASE WHEN mat_buy_num_acc IN (2, 4) THEN '0000000' ELSE '0' END WHERE mat_buy_num_acc <= 4");
        sql("INSERT INTO clients (fname, mname, lname, egn, cardnum, address) "
                + "VALUES ('Иван', 'Петров', 'Иванов', '7501011234', '123456789', 'София')");
        // The second client, without middle name or address, serves as the car's owner when the
        // seller is someone else.
        sql("INSERT INTO clients (fname, lname, egn) VALUES ('Георги', 'Стоянов', '8002024567')");
        sql("INSERT INTO materials (mat_code, mat_name) VALUES ('15.01.01', 'Хартия и картон')");
        // isVehicle TRUE is what brings up the car tab in the dialog.
        sql("INSERT INTO materials (mat_code, mat_name, isVehicle) VALUES ('16.01.04', 'ИУМПС', TRUE)");
        seller = TestApp.queryValue("SELECT client_id FROM clients WHERE egn = '7501011234'");
        owner = TestApp.queryValue("SELECT client_id FROM clients WHERE egn = '8002024567'");
        paper = TestApp.queryValue("SELECT mat_id FROM materials WHERE mat_code = '15.01.01'");
        vehicle = TestApp.queryValue("SELECT mat_id FROM materials WHERE mat_code = '16.01.04'");
        // The window is built on the Swing thread, and the lambda stores it in the field.
        SwingUtilities.invokeAndWait(() -> list = new MaterialBuyListFrame(TestApp.frame, connection));
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> list.dispose());
    }

    private void sql(String sql) throws Exception {
        try (Statement st = connection.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * Depth-first walk in component order that keeps every match, nested ones too, so get(0) is
     * the first match in the tree.
     */
    private static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** The list window's tool bar button whose action is named by the bundle key. */
    private AbstractButton button(String key) {
        // Matches the action's NAME against the bundle text, so the lookup follows the bundle's
        // language; fails with an AssertionError when no button matches.
        for (AbstractButton b : all(list.getContentPane(), AbstractButton.class)) {
            if (b.getAction() != null
                    && PURPURCC.resources.getString(key).equals(b.getAction().getValue(Action.NAME))) {
                return b;
            }
        }
        throw new AssertionError("no button " + key);
    }

    private JTable table() {
        return all(list.getContentPane(), JTable.class).get(0);
    }

    /** Opens the details dialog with the list's "new" button, fills it and presses OK. */
    private void buy(String material, String quantity, String price, Consumer<MaterialBuyDetails> more)
            throws Exception {
        // Every purchase goes to the first client as seller; more adds any further input before OK
        // is pressed.
        TestApp.runWithDialog(() -> button("buttons.new").doClick(), MaterialBuyDetails.class, d -> {
            d.materialCombo.selectItemByText(material);
            d.quantityField.setText(quantity);
            d.unitPriceField.setText(price);
            d.clientCombo.selectItemByText(seller);
            more.accept(d);
            d.okButton.doClick();
            d.setVisible(false); // still open when the dialog refused the input
        });
    }

    /** Fills the car tab's frame and engine numbers, which the dialog requires. */
    private static void carNumbers(MaterialBuyDetails d) {
        // Indexes 5 and 6 depend on the order of the text fields in carPanel, so reordering that
        // panel changes which fields get filled.
        List<JTextField> carFields = all(d.carPanel, JTextField.class);
        carFields.get(5).setText("W0L000051T2123456");
        carFields.get(6).setText("X16XEL123");
    }

    /** Runs the PDF button named by the key, saves to a new file and returns its last page's text. */
    private String pdf(String key) throws Exception {
        // The temp file only supplies a unique name and is deleted at once, so the action writes a
        // new file there.
        File pdf = File.createTempFile("buy-pdf", ".pdf");
        pdf.delete();
        TestApp.runWithDialog(() -> button(key).doClick(), JDialog.class, dialog -> {
            JFileChooser chooser = all(dialog.getContentPane(), JFileChooser.class).get(0);
            chooser.setSelectedFile(pdf);
            chooser.approveSelection();
        });
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        // Reads the last page, unlike InquiryTests.pdf, which reads the first.
        String text = PdfTextExtractor.getTextFromPage(reader, reader.getNumberOfPages());
        // The reader is closed before the delete so that the file is no longer held open.
        reader.close();
        pdf.delete();
        return text;
    }

    @Test(timeout = 60000)
    public void purchaseSavedWithNextNumberAndVehiclePurchaseWithItsCarRow() throws Exception {
        buy(paper, "100.5", "0.25", d -> { });
        // Counter 2 went from '0000000' to the next seven-digit number, 0000001.
        assertEquals("0000001", TestApp.queryValue("SELECT number_account FROM materials_buy"));
        assertEquals("100.5000", TestApp.queryValue("SELECT quantity FROM materials_buy"));
        assertEquals("0000001", table().getValueAt(0, 7));
        // After the save, the title ends with the next free number, 0000002.
        assertTrue(list.getTitle().endsWith("0000002"));

        // An array, because the lambda cannot assign the test's local variables.
        boolean[] tabsShown = new boolean[2];
        buy(vehicle, "1", "300", d -> {
            // The car tab shows for a vehicle material, while the owner tab appears only after
            // ownerCheck is ticked.
            tabsShown[0] = d.tabs.indexOfComponent(d.carPanel) >= 0;
            d.ownerCheck.setSelected(true);
            tabsShown[1] = d.tabs.indexOfComponent(d.ownerPanel) >= 0;
            d.ownerCombo.selectItemByText(owner);
            d.carAccountCheck.setSelected(true);
            carNumbers(d);
        });
        assertTrue(tabsShown[0] && tabsShown[1]);
        // The vehicle purchase took 0000002 from counter 2, while its car certificate took 0000001
        // from counter 4.
        assertEquals("0000002", TestApp.queryValue("SELECT m.number_account FROM materials_buy m "
                + "JOIN materials_buy_car c ON c.mat_buy_id = m.mat_buy_id"));
        assertEquals("0000001 " + owner + " W0L000051T2123456", TestApp.queryValue(
                "SELECT certificate_number_account || ' ' || owner_id || ' ' || frame_number FROM materials_buy_car"));
        assertEquals("0000001", TestApp.queryValue(
                "SELECT number_account FROM materials_buy_number_accounts WHERE mat_buy_num_acc = 4"));

        // remove (the onRemove hook) deletes the selected purchase and its car row
        SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(1, 1));
        // Answers the delete confirmation in advance for the vehicle purchase in row 1.
        MessageBox.answerNext(1);
        SwingUtilities.invokeAndWait(() -> button("buttons.delete").doClick());
        // queryValue gives null when no row is left, which shows that the car row went with the
        // purchase.
        assertNull(TestApp.queryValue("SELECT car_id FROM materials_buy_car"));
        assertEquals(1, table().getRowCount());
    }

    @Test(timeout = 60000)
    public void totalsAndDocumentNumbers() throws Exception {
        // Values are collected inside the callback because the dialog is hidden before the
        // assertions run.
        String[] totals = new String[3];
        TestApp.runWithDialog(() -> button("buttons.new").doClick(), MaterialBuyDetails.class, d -> {
            d.quantityField.setText("2.5");
            d.unitPriceField.setText("1.2");
            // The labels may use a decimal comma. Worked: 2.5 x 1.2 = 3.0000, and the 10% tax is
            // 0.3000.
            totals[0] = d.priceValueLabel.getText().replace(',', '.');
            totals[1] = d.taxValueLabel.getText().replace(',', '.');
            // leaving the number field with the next number keeps it, ticked
            for (FocusListener l : d.accountNumberField.getFocusListeners()) {
                // Calls the focus listeners directly to act as if the field had been left.
                l.focusLost(new FocusEvent(d.accountNumberField, FocusEvent.FOCUS_LOST));
            }
            totals[2] = d.accountNumberField.getText() + " " + d.newAccountCheck.isSelected();
            d.setVisible(false);
        });
        assertEquals("3.0000", totals[0]);
        assertEquals("0.3000", totals[1]);
        assertEquals("0000001 true", totals[2]);

        buy(paper, "2.5", "1.2", d -> { });
        // a second row on the existing document (same client, same day) does not take a new number
        buy(paper, "10", "2", d -> d.accountNumberField.setText("0000001"));
        // The second row kept number 0000001, and counter 2 still holds 0000001.
        assertEquals("2", TestApp.queryValue("SELECT COUNT(*) FROM materials_buy WHERE number_account = '0000001'"));
        assertEquals("0000001", TestApp.queryValue(
                "SELECT number_account FROM materials_buy_number_accounts WHERE mat_buy_num_acc = 2"));
        // the list computes the price and the 10% tax of each row
        SwingUtilities.invokeAndWait(() -> button("buttons.refresh").doClick());
        // Row 1 is the 10 x 2 purchase: price 20.0 and tax 2.0.
        assertEquals(20.0, (Double) table().getValueAt(1, 5), 1e-9);
        assertEquals(2.0, (Double) table().getValueAt(1, 6), 1e-9);

        // a number that is neither stored nor the next one is refused
        MessageBox.answerNext(1);
        // 0000005 is neither the stored 0000001 nor the next 0000002, so nothing is saved and the
        // count stays at 2.
        buy(paper, "1", "1", d -> d.accountNumberField.setText("0000005"));
        assertEquals(PURPURCC.resources.getString("noms.materialbuydetails.notcorrectaccountnumber"),
                MessageBox.lastMessage);
        assertEquals("2", TestApp.queryValue("SELECT COUNT(*) FROM materials_buy"));
        // the unpadded next number takes counter 1
        buy(paper, "1", "1", d -> d.accountNumberField.setText("1"));
        // '1' is the next number after counter 1's '0', so it is accepted and stored back into
        // counter 1.
        assertEquals("3", TestApp.queryValue("SELECT COUNT(*) FROM materials_buy"));
        assertEquals("1", TestApp.queryValue(
                "SELECT number_account FROM materials_buy_number_accounts WHERE mat_buy_num_acc = 1"));
    }

    /** An edit that turns a purchase into a vehicle purchase writes the car row. */
    @Test(timeout = 60000)
    public void editToAVehicleSavesTheCarRow() throws Exception {
        // No owner is chosen, so after the edit the seller is stored as the car's owner.
        buy(paper, "1", "300", d -> { });
        SwingUtilities.invokeAndWait(() -> table().setRowSelectionInterval(0, 0));
        TestApp.runWithDialog(() -> button("buttons.edit").doClick(), MaterialBuyDetails.class, d -> {
            d.materialCombo.selectItemByText(vehicle);
            carNumbers(d);
            d.okButton.doClick();
        });
        assertEquals(seller + " W0L000051T2123456", TestApp.queryValue(
                "SELECT owner_id || ' ' || frame_number FROM materials_buy_car"));
    }

    @Test(timeout = 60000)
    public void badQuantityOrPriceIsRefused() throws Exception {
        String quantity = PURPURCC.resources.getString("noms.materialbuy.table.quantity");
        String price = PURPURCC.resources.getString("noms.materialbuy.table.unitprice");
        // Each refused input is answered in advance: a nine-digit quantity and a five-decimal
        // price are invalid sums, and an empty quantity is an empty field, with the column name
        // from the bundle as parameter; nothing is saved.
        MessageBox.answerNext(1);
        buy(paper, "123456789", "1", d -> { });
        assertEquals(PURPURCC.resources.getString("noms.materialdetails.errors.invalidsum", quantity),
                MessageBox.lastMessage);
        MessageBox.answerNext(1);
        buy(paper, "1", "1.23456", d -> { });
        assertEquals(PURPURCC.resources.getString("noms.materialdetails.errors.invalidsum", price),
                MessageBox.lastMessage);
        MessageBox.answerNext(1);
        buy(paper, "", "1", d -> { });
        assertEquals(PURPURCC.resources.getString("error.table.emptyfield", quantity), MessageBox.lastMessage);
        assertEquals("0", TestApp.queryValue("SELECT COUNT(*) FROM materials_buy"));
    }

    @Test(timeout = 60000)
    public void journalPdfHoldsTheListedRows() throws Exception {
        // The rows are entered by SQL, without the dialog, and the refresh loads them; the vehicle
        // row comes to 2 x 300 = 600.0000.
        sql("INSERT INTO materials_buy (client_id, mat_id, measure, quantity, unit_price, date_created, number_account) "
                + "VALUES (" + seller + ", " + paper + ", 'кг', 100.5, 0.25, CURRENT_DATE, '0000001')");
        sql("INSERT INTO materials_buy (client_id, mat_id, measure, quantity, unit_price, date_created, number_account) "
                + "VALUES (" + owner + ", " + vehicle + ", 'кг', 2, 300, CURRENT_DATE, '0000002')");
        SwingUtilities.invokeAndWait(() -> button("buttons.refresh").doClick());
        String text = pdf("inquire.generateinquire2");
        assertTrue(text, text.contains("Иван Петров Иванов") && text.contains("15.01.01 Хартия и картон"));
        assertTrue(text, text.contains("100.5000") && text.contains("0000001"));
        assertTrue(text, text.contains("Георги Стоянов") && text.contains("600.0000") && text.contains("0000002"));
        // The text "page 1 of 1" is built from the bundle's words.
        assertTrue(text, text.contains(PURPURCC.resources.getString("inquire.dma.generate.page") + "1 "
                + PURPURCC.resources.getString("inquire.dma.generate.page.from") + " 1"));
    }

    /** The contract's car certificate marks a seller who is not the car's owner as authorised. */
    @Test(timeout = 60000)
    public void contractCertificateMarksASellerWhoIsNotTheOwnerAsAuthorised() throws Exception {
        // Иван sells the car that Георги owns, so the certificate's owner text must carry the two
        // markers in this order.
        buy(vehicle, "1", "300", d -> {
            d.ownerCheck.setSelected(true);
            d.ownerCombo.selectItemByText(owner);
            d.carAccountCheck.setSelected(true);
            carNumbers(d);
        });
        String text = pdf("inquire.generateinquire");
        assertTrue(text, text.contains("Иван Петров Иванов")
                && text.contains(PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.owners",
                        "[    ]", "[ X ]")));
    }
}
