/*
 * Checks the inquiry windows on purchases from companies against a fixed set of purchases entered
 * before each test with explicit ids. Each window is built on the event thread, its filter combos,
 * date, week, month or year choosers are set, and its key-bound actions are run: Filter fills the
 * table, Action1 and Action2 save a PDF, Action3 shows a chart. The results are read from table
 * cells, from the text of the saved PDF's first page and from the chart dataset. Every expected
 * number is worked out from the purchases listed on enterPurchases.
 */
package com.du.cc.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.isydc.util.MessageBox;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.toedter.calendar.JMonthChooser;
import com.toedter.calendar.JYearChooser;
import com.ui.input.util.SearchableComboBox;

import java.awt.Container;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.junit.Before;
import org.junit.Test;

/**
 * The inquiries on purchases from companies, each opened as the ribbon opens it and driven through
 * its own toolbar actions, over purchases entered here.
 */
public class CompanyInquiriesTest {
    private Connection conn;

    /**
     * Companies 1 Алфа and 2 Бета, materials 1 Мед and 2 Кола; the car of purchase 2 is owned by
     * Бета. Purchases: 2023-12-31 Алфа Мед 2, 2024-01-01 Алфа Мед 5, 2024-03-05 Алфа Мед 10 x 2.5,
     * 2024-03-06 Алфа Кола 800 x 0.5, 2024-12-31 Бета Мед 3 x 2, 2025-01-01 Бета Мед 7.
     */
    @Before
    public void enterPurchases() throws Exception {
        // Explicit ids let the combos be set by the text "1" or "2" and let the car row point at
        // purchase 4.
        conn = TestApp.start();
        TestApp.clearData();
        try (Statement st = conn.createStatement()) {
            st.executeUpdate("INSERT INTO companies (company_id, name, bulstat) VALUES (1, 'Алфа ООД', '121212121'), (2, 'Бета ЕООД', '131313131')");
            st.executeUpdate("INSERT INTO materials (mat_id, mat_code, mat_name, isVehicle) VALUES (1, '01', 'Мед', FALSE), (2, '02', 'Кола', TRUE)");
            // Value is quantity times unit price: 10 x 2.5 = 25, 800 x 0.5 = 400, 3 x 2 = 6, the
            // others equal their quantity.
            st.executeUpdate("INSERT INTO materials_buy_companies (mat_buy_comp_id, company_id, mat_id, measure, quantity, unit_price, date_created, number_account) VALUES"
                    + " (1, 1, 1, 'кг', 2, 1, DATE '2023-12-31', '1'), (2, 1, 1, 'кг', 5, 1, DATE '2024-01-01', '2'),"
                    + " (3, 1, 1, 'кг', 10, 2.5, DATE '2024-03-05', '3'), (4, 1, 2, 'кг', 800, 0.5, DATE '2024-03-06', '4'),"
                    + " (5, 2, 1, 'кг', 3, 2, DATE '2024-12-31', '5'), (6, 2, 1, 'кг', 7, 1, DATE '2025-01-01', '6')");
            // The car row belongs to purchase 4, an Алфа purchase of Кола, but names company 2 as
            // owner; its certificate number is 7.
            st.executeUpdate("INSERT INTO materials_buy_companies_car (mat_buy_comp_id, type, brand, model, reg_number, owner_id, certificate_number_account)"
                    + " VALUES (4, 'Лек', 'Опел', 'Астра', 'CA1234', 2, '7')");
        }
    }

    @Test(timeout = 60000)
    public void purchasesOfACompanyInAPeriodAndTheirJournal() throws Exception {
        MaterialBuyInquiryFrame f = open(() -> new MaterialBuyInquiryFrame(TestApp.window, conn));
        onEdt(() -> {
            // Company 1 in March 2024 leaves purchases 3 and 4, whose values 25 and 400 sit in
            // column 5.
            combos(f).get(1).selectItemByText("1");
            f.dateFromChooser.setDate(java.sql.Date.valueOf("2024-03-01"));
            f.dateToChooser.setDate(java.sql.Date.valueOf("2024-03-31"));
        });
        run(f, "Filter");
        assertRows(f, 5, 25.0, 400.0);

        String text = pdf(f, "Action1");
        // The PDF total is 25 + 400 = 425, printed with four decimals.
        assertTrue(text, text.contains("Алфа ООД") && text.contains("425.0000"));
    }

    @Test(timeout = 60000)
    public void carsByOwnerAndTheirCertificateList() throws Exception {
        MaterialBuyCarInquire f = open(() -> new MaterialBuyCarInquire(TestApp.window, conn));
        // Choosing "2" in the first combo leaves only the car row on purchase 4, worth 800 x 0.5 =
        // 400; column 16 shows its certificate number 7.
        onEdt(() -> combos(f).get(0).selectItemByText("2"));
        run(f, "Filter");
        assertRows(f, 5, 400.0);
        assertEquals("7", table(f).getValueAt(0, 16));

        String text = pdf(f, "Action1");
        assertTrue(text, text.contains("CA1234") && text.contains("Бета ЕООД"));
    }

    /** The car journal (slot 19, F10) ends with the total row, each sum under its own column. */
    @Test(timeout = 60000)
    public void carJournalShowsTheTotalRow() throws Exception {
        JInternalFrame f = InquiryTests.openFromRibbon("reportAction", 19);
        try {
            // With no filter set, the only car row is the one on purchase 4, so the total row
            // reads 800, 0.5 and 400.
            run(f, "Filter");
            String text = pdf(f, "Action2");
            assertTrue(text, text.contains(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum")
                    + " 800.0000 0.5000 400.0000"));
        } finally {
            // Closed in finally so the window does not stay open when an assert fails.
            InquiryTests.close(f);
        }
    }

    /** The year range takes whole years: 1 January of the first to 31 December of the last. */
    @Test(timeout = 60000)
    public void monthlyTotalsCoverTheWholeYearRange() throws Exception {
        MonthOfYearInquiry f = open(() -> new MonthOfYearInquiry(TestApp.window, conn));
        onEdt(() -> {
            // With item 1 (Мед) and 2024 to 2024 the rows are January 5 x 1 = 5, March 10 x 2.5 =
            // 25 and December 3 x 2 = 6; the purchases of 2023-12-31 and 2025-01-01 fall outside.
            combos(f).get(0).selectItemByText("1");
            List<JYearChooser> years = TestApp.findAll(f.getContentPane(), JYearChooser.class);
            years.get(0).setYear(2024);
            years.get(1).setYear(2024);
        });
        run(f, "Filter");
        JTable t = table(f);
        assertEquals(3, t.getRowCount());
        assertEquals("Януари", t.getValueAt(0, 1));
        assertEquals("Декември", t.getValueAt(2, 1));
        // Column 2 holds the values and column 3 the quantities of the three months.
        assertRows(f, 2, 5.0, 25.0, 6.0);
        assertRows(f, 3, 5.0, 10.0, 3.0);
    }

    @Test(timeout = 60000)
    public void monthTotalsByMaterialWithChart() throws Exception {
        InquireByMonthFrame f = open(() -> new InquireByMonthFrame(TestApp.window, conn));
        onEdt(() -> {
            // JMonthChooser counts months from 0, so 2 is March; March 2024 has Мед 10 for 25 and
            // Кола 800 for 400.
            find(f.getContentPane(), JMonthChooser.class).setMonth(2);
            find(f.getContentPane(), JYearChooser.class).setYear(2024);
        });
        run(f, "Filter");
        assertRows(f, 1, 25.0, 400.0);
        assertRows(f, 2, 10.0, 800.0);

        run(f, "Action3");
        CategoryPlot plot = find(f.getContentPane(), ChartPanel.class).getChart().getCategoryPlot();
        // Row 0, column 1 of the chart's dataset holds 400, the Кола total.
        assertEquals(400.0, plot.getDataset().getValue(0, 1).doubleValue(), 1e-9);
    }

    @Test(timeout = 60000)
    public void weekTotalsByMaterialWithPieChart() throws Exception {
        InquireByWeekCompanies f = open(() -> new InquireByWeekCompanies(TestApp.window, conn));
        onEdt(() -> {
            combos(f).get(1).selectItemByText("1");
            // 2024-03-06 lies in the week of 4 to 10 March, which holds both March purchases of
            // company 1.
            f.weekChooser.setDate(java.sql.Date.valueOf("2024-03-06"));
        });
        run(f, "Filter");
        assertRows(f, 1, 25.0, 400.0);

        run(f, "Action3");
        PiePlot plot = (PiePlot) find(f.getContentPane(), ChartPanel.class).getChart().getPlot();
        // The pie slice keyed by the material name carries Мед's 25.
        assertEquals(25.0, plot.getDataset().getValue("Мед").doubleValue(), 1e-9);
    }

    /** In Bulgarian the week still runs Monday to Sunday, and a material bought on both sides of a new month is one row. */
    @Test(timeout = 60000)
    public void bulgarianWeekRunsMondayToSundayAndSumsAMaterialAcrossTheMonths() throws Exception {
        // The default locale is saved and put back in finally, so later tests do not run in
        // Bulgarian.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("bg", "BG"));
        try {
            InquireByWeekCompanies f = open(() -> new InquireByWeekCompanies(TestApp.window, conn));
            onEdt(() -> {
                combos(f).get(1).selectItemByText("1");
                // 3 January 2024 is a Wednesday; its week runs Monday 1 to Sunday 7 January, so
                // the Sunday 31 December purchase of 2 is left out and only 5 remains.
                f.weekChooser.setDate(java.sql.Date.valueOf("2024-01-03"));
            });
            assertEquals("01 януари - 07 януари 2024", f.weekRangeField.getText());
            run(f, "Filter");
            assertRows(f, 1, 5.0);
            onEdt(() -> {
                combos(f).get(1).selectItemByText("2");
                // The week of 1 January 2025 runs from 30 December 2024 to 5 January 2025 and
                // holds both Мед purchases of company 2: 6 + 7 = 13 in one row.
                f.weekChooser.setDate(java.sql.Date.valueOf("2025-01-01"));
            });
            run(f, "Filter");
            assertRows(f, 1, 13.0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A filter that matches nothing leaves the table empty; the journal then refuses to export. */
    @Test(timeout = 60000)
    public void filterMatchingNothingGivesAnEmptyTable() throws Exception {
        MaterialBuyInquiryFrame f = open(() -> new MaterialBuyInquiryFrame(TestApp.window, conn));
        onEdt(() -> {
            // Choosing "2" in both combos matches no purchase.
            combos(f).get(0).selectItemByText("2");
            combos(f).get(1).selectItemByText("2");
        });
        run(f, "Filter");
        assertEquals(0, table(f).getRowCount());
        // Cleared so the assert below proves the message came from this Action1.
        MessageBox.lastMessage = null;
        // Answers the box that refuses to export an empty table.
        MessageBox.answerNext(1);
        run(f, "Action1");
        assertEquals(PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"), MessageBox.lastMessage);

        InquireByMonthFrame m = open(() -> new InquireByMonthFrame(TestApp.window, conn));
        // The chart is shown first, so the later Filter must also empty its dataset.
        run(m, "Action3");
        // No purchase falls in 2022, so both table and chart come out empty.
        onEdt(() -> find(m.getContentPane(), JYearChooser.class).setYear(2022));
        run(m, "Filter");
        assertEquals(0, table(m).getRowCount());
        assertEquals(0, find(m.getContentPane(), ChartPanel.class).getChart().getCategoryPlot().getDataset().getColumnCount());
    }

    private static <T extends JInternalFrame> T open(Supplier<T> maker) throws Exception {
        List<T> made = new ArrayList<>();
        // The window is made on the event thread; the list carries it out of the lambda.
        onEdt(() -> made.add(maker.get()));
        return made.get(0);
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs one of the window's keyboard actions (Filter, Refresh, Action1..Action4). */
    private static void run(JInternalFrame f, String key) throws Exception {
        onEdt(() -> TestApp.action(f, key).run());
    }

    /** Runs a PDF action, saves to a new file in the save dialog and returns the PDF's text. */
    private static String pdf(JInternalFrame f, String key) throws Exception {
        // Deleted at once, so the chooser saves to a path that does not yet exist; the exists
        // check below then proves the action wrote the file.
        File out = File.createTempFile("inq2", ".pdf");
        out.delete();
        out.deleteOnExit();
        TestApp.runWithDialog(() -> TestApp.action(f, key).run(),
                JDialog.class, d -> {
                    // The save dialog holds a JFileChooser; approving the selection closes the
                    // dialog and lets the action finish writing.
                    JFileChooser chooser = find(d, JFileChooser.class);
                    chooser.setSelectedFile(out);
                    chooser.approveSelection();
                });
        assertTrue(out.exists());
        PdfReader reader = new PdfReader(out.getAbsolutePath());
        try {
            // Only the first page's text is returned; the asserts look for their values there.
            return PdfTextExtractor.getTextFromPage(reader, 1);
        } finally {
            reader.close();
        }
    }

    private static void assertRows(JInternalFrame f, int column, double... expected) throws Exception {
        JTable t = table(f);
        // The row count must equal the number of expected values, so extra or missing rows fail
        // too.
        assertEquals(expected.length, t.getRowCount());
        for (int i = 0; i < expected.length; i++) {
            // Cells are read as Number and compared as doubles within 1e-9.
            assertEquals(expected[i], ((Number) t.getValueAt(i, column)).doubleValue(), 1e-9);
        }
    }

    private static JTable table(JInternalFrame f) {
        return find(f.getContentPane(), JTable.class);
    }

    /** The filter combos in the order they stand in the filter row. */
    private static List<SearchableComboBox> combos(JInternalFrame f) {
        return TestApp.findAll(f.getContentPane(), SearchableComboBox.class);
    }

    private static <T> T find(Container c, Class<T> type) {
        // Unlike TestApp.find, a missing component fails the test with the type's simple name
        // instead of returning null.
        List<T> found = TestApp.findAll(c, type);
        assertFalse(type.getSimpleName(), found.isEmpty());
        return found.get(0);
    }
}
