package com.du.cc.inquiry;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.ui.input.util.SearchableComboBox;

import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Test helpers of the inquiries on purchases from people: four purchases the tests enter by SQL,
 * opening a window the way the program does, running its toolbar actions and reading its table.
 */
final class InquiryTests {

    /**
     * Holds static helpers only.
     */
    private InquiryTests() {
    }

    /**
     * Иван Петров (1) bought 3 x 20.00 Мед on 05.03.2024 and 10 x 1.50 Желязо on 20.03.2024;
     * Мария Иванова (2) 2 x 21.00 Мед on 02.04.2024 and a car (Кола, 1 x 300.00, owner Иван) on
     * 10.11.2023.
     */
    static void enterPurchases() throws Exception {
        TestApp.clearData();
        try (Statement st = TestApp.start().createStatement()) {
            // Мария has no middle name, so the name columns show two spaces in a row.
            st.executeUpdate("INSERT INTO clients (client_id, fname, mname, lname, egn, address) VALUES "
                    + "(1, 'Иван', 'П', 'Петров', '7501010010', 'София'), (2, 'Мария', NULL, 'Иванова', '8002020021', 'Пловдив')");
            st.executeUpdate("INSERT INTO materials (mat_id, mat_code, mat_name, isVehicle) VALUES "
                    + "(1, '101', 'Мед', FALSE), (2, '102', 'Желязо', FALSE), (3, '103', 'Кола', TRUE)");
            // Sums: Иван 60 + 15 = 75 and Мария 42 in 2024; the car, 300, is Мария's only purchase
            // of 2023.
            st.executeUpdate("INSERT INTO materials_buy (mat_buy_id, client_id, mat_id, measure, quantity, unit_price, "
                    + "date_created, number_account) VALUES (1, 1, 1, 'кг', 3, 20, DATE '2024-03-05', '0000001'), "
                    + "(2, 1, 2, 'кг', 10, 1.5, DATE '2024-03-20', '0000002'), (3, 2, 1, 'кг', 2, 21, DATE '2024-04-02', '0000003'), "
                    + "(4, 2, 3, 'бр', 1, 300, DATE '2023-11-10', '0000004')");
            // The car was bought by Мария (client 2) but is owned by Иван (owner_id 1).
            st.executeUpdate("INSERT INTO materials_buy_car (mat_buy_id, type, brand, model, color, reg_number, frame_number, "
                    + "engine_number, owner_id, certificate_number_account) VALUES (4, 'лек', 'Опел', 'Астра', 'син', "
                    + "'CA1234AB', 'F1', 'E1', 1, '0000001')");
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only the fields of one class, so the walk climbs the superclasses.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Lets the tests read private fields.
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** Opens a window from MainFrame's menu (its text is the bundle key's) and returns it. */
    static JInternalFrame openFromMenu(String key, int slot) throws Exception {
        TestApp.start();
        String text = PURPURCC.resources.getString(key);
        SwingUtilities.invokeAndWait(() -> {
            // Only the items directly under each top menu are searched; getItem gives null for a
            // separator.
            for (int i = 0; i < TestApp.frame.getJMenuBar().getMenuCount(); i++) {
                JMenu menu = TestApp.frame.getJMenuBar().getMenu(i);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    JMenuItem item = menu.getItem(j);
                    if (item != null && text.equals(item.getText())) {
                        item.doClick();
                        return;
                    }
                }
            }
            throw new AssertionError("no menu item " + text);
        });
        // The slot must be the one that the clicked item fills in childFrames, or another window
        // is returned.
        return ((JInternalFrame[]) field(TestApp.frame, "childFrames"))[slot];
    }

    /** Opens a window through the MainWindow listener in the given field and returns it. */
    static JInternalFrame openFromRibbon(String listener, int slot) throws Exception {
        TestApp.start();
        ActionListener opener = (ActionListener) field(TestApp.window, listener);
        // The event is null, so the listener must not read it.
        SwingUtilities.invokeAndWait(() -> opener.actionPerformed(null));
        return ((JInternalFrame[]) field(TestApp.window, "childFrames"))[slot];
    }

    static void close(JInternalFrame frame) throws Exception {
        // The frame closes the way its default close operation says.
        SwingUtilities.invokeAndWait(frame::doDefaultCloseAction);
    }

    static void select(JInternalFrame frame, String combo, String id) throws Exception {
        SearchableComboBox box = (SearchableComboBox) field(frame, combo);
        SwingUtilities.invokeAndWait(() -> box.selectItemByText(id));
    }

    /** Runs a toolbar action by its key in the window's action map: Filter, Refresh, Action1, ... */
    static void run(JInternalFrame frame, String key) throws Exception {
        SwingUtilities.invokeAndWait(
                () -> TestApp.action(frame, key).run());
    }

    /** The table's rows as text, cells joined by " | ". */
    static String rows(JInternalFrame frame) throws Exception {
        JTable table = (JTable) field(frame, "table");
        StringBuilder text = new StringBuilder();
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                // A separator goes before every cell but the first, and every row ends with a
                // newline; an empty table gives "".
                text.append(c == 0 ? "" : " | ").append(table.getValueAt(r, c));
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** Runs a PDF action, saves to the file in its save dialog and returns the first page's text. */
    static String pdf(JInternalFrame frame, String key, File file) throws Exception {
        // Deleted so that a PDF found afterwards can only have come from this action.
        file.delete();
        TestApp.runWithDialog(() -> TestApp.action(frame, key).run(),
                JDialog.class, dialog -> {
                    JFileChooser chooser = TestApp.find(dialog, JFileChooser.class);
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                });
        return PdfTextExtractor.getTextFromPage(new PdfReader(file.getPath()), 1);
    }
}
