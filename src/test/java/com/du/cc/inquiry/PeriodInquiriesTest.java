/*
 * Checks the year, purchase and car inquiries as opened from MainFrame's menu, on the four
 * purchases that InquiryTests enters before each test. Each test sets the window's filter inputs
 * and runs Filter, then compares the table text from rows. It then runs the window's PDF actions,
 * saving into the TemporaryFolder, and checks the first page's text for the expected dates and
 * sums. The window is closed in finally, and the database is cleared after each test.
 */
package com.du.cc.inquiry;

import static com.du.cc.inquiry.InquiryTests.close;
import static com.du.cc.inquiry.InquiryTests.field;
import static com.du.cc.TestApp.find;
import static com.du.cc.inquiry.InquiryTests.pdf;
import static com.du.cc.inquiry.InquiryTests.rows;
import static com.du.cc.inquiry.InquiryTests.run;
import static com.du.cc.inquiry.InquiryTests.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;

import java.sql.Date;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The year, purchase and car inquiries, opened from MainFrame's menu: the filtered table, the chart
 * and every PDF action.
 */
public class PeriodInquiriesTest {

    /** Leaves the shared database as the other tests expect it: without purchases. */
    @After
    public void clearData() throws Exception {
        TestApp.clearData();
    }

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so PDF files from
     * different tests never collide.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void enterPurchases() throws Exception {
        InquiryTests.enterPurchases();
    }

    @Test(timeout = 60000)
    public void yearInquirySumsEachClientsPurchasesOfTheYear() throws Exception {
        // Slot 7 of MainFrame's childFrames holds the year window, the same slot the MainWindow
        // tests use.
        JInternalFrame frame = InquiryTests.openFromMenu("menu.main.inquire.year.title", 7);
        try {
            JTextField year = (JTextField) field(frame, "yearField");
            SwingUtilities.invokeAndWait(() -> year.setText("2024"));
            run(frame, "Filter");
            // Worked: in 2024 Иван bought 3 x 20 + 10 x 1.5 = 75.0, and 7.5 is a tenth of it;
            // Мария bought 2 x 21 = 42.0 with 4.2, while her 2023 car is left out. Her missing
            // middle name leaves two spaces.
            assertEquals("Иван П Петров | 7501010010 | София | 75.0 | 7.5\n"
                    + "Мария  Иванова | 8002020021 | Пловдив | 42.0 | 4.2\n", rows(frame));
            // Checks the 75.0 against the database itself, with zero tolerance.
            assertEquals(75.0, Double.parseDouble(TestApp.queryValue("SELECT SUM(quantity * unit_price) "
                    + "FROM materials_buy WHERE client_id = 1 AND YEAR(date_created) = 2024")), 0.0);
            String text = pdf(frame, "Action2", folder.newFile("year.pdf"));
            // 117.0000 is 75 + 42, the two clients' sums together.
            assertTrue(text, text.contains("2024") && text.contains("75.0000") && text.contains("117.0000"));
        } finally {
            close(frame);
        }
    }

    @Test(timeout = 60000)
    public void purchaseInquiryListsTheFilteredPurchasesChartsThemAndPrintsThem() throws Exception {
        MaterialBuyInquiry frame = (MaterialBuyInquiry) InquiryTests.openFromMenu("menu.main.inquire.materialbuy.title", 8);
        try {
            // Material 1 is Мед; with the range 01.03 to 30.04.2024 this keeps purchases 1 and 3
            // and drops the iron and the 2023 car.
            select(frame, "materialCombo", "1");
            SwingUtilities.invokeAndWait(() -> {
                frame.dateFromChooser.setDate(Date.valueOf("2024-03-01"));
                frame.dateToChooser.setDate(Date.valueOf("2024-04-30"));
            });
            run(frame, "Filter");
            // Each row gives the price as quantity times unit price and a tenth of it: 3 x 20 =
            // 60.0 with 6.0, and 2 x 21 = 42.0 with 4.2.
            assertEquals("Иван Петров | 101 Мед | кг | 3.0 | 20.0 | 60.0 | 6.0 | 0000001 | 2024-03-05\n"
                    + "Мария Иванова | 101 Мед | кг | 2.0 | 21.0 | 42.0 | 4.2 | 0000003 | 2024-04-02\n", rows(frame));
            run(frame, "Action3");
            CategoryPlot plot = (CategoryPlot) find(frame.getContentPane(), ChartPanel.class).getChart().getPlot();
            // The chart's first category value is 102.0, the sum 60 + 42 of the filtered rows.
            assertEquals(102.0, plot.getDataset().getValue(0, 0).doubleValue(), 0.0);
            for (String action : new String[] {"Action1", "Action2", "Action4"}) {
                String text = pdf(frame, action, folder.newFile(action + ".pdf"));
                // Each of the three PDF actions must show the first purchase's date and the
                // 102.0000 total.
                assertTrue(action + ": " + text, text.contains("05.03.2024") && text.contains("102.0000"));
            }
        } finally {
            close(frame);
        }
    }

    @Test(timeout = 60000)
    public void carInquiryFindsTheCarByOwnerAndPrintsItsLists() throws Exception {
        JInternalFrame frame = InquiryTests.openFromMenu("menu.main.inquire.car.title", 12);
        try {
            // Client 1 is the car's owner in materials_buy_car, while Мария sold it, so the row
            // lists the seller first and Иван as owner near the end.
            select(frame, "ownerCombo", "1");
            run(frame, "Filter");
            assertEquals("Мария Иванова | 103 Кола | бр | 1.0 | 300.0 | 300.0 | 30.0 | 0000004 | 2023-11-10 | лек | Опел"
                    + " | Астра | син | CA1234AB | F1 | E1 | Иван Петров | 0000001\n", rows(frame));
            // the owners' list (Action2) ends in its total row
            for (String[] action : new String[][] {{"Action1", "CA1234AB"},
                    {"Action2", PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum")}, {"Action3", "300.0000"}}) {
                String text = pdf(frame, action[0], folder.newFile(action[0] + ".pdf"));
                // Every list must show the purchase date 10.11.2023 as well as the marker paired
                // with its action.
                assertTrue(action[0] + ": " + text, text.contains("10.11.2023") && text.contains(action[1]));
            }
        } finally {
            close(frame);
        }
    }
}
