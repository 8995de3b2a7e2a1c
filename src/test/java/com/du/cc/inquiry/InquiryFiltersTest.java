/*
 * Tests two rules of the inquiry windows against the shared test application: the purchase and car
 * inquiries keep their date pickers in order, and the year, purchase and trend inquiries show an
 * empty table when the filter matches none of the purchases that InquiryTests enters. Windows are
 * opened through MainWindow's listener fields and taken from its childFrames array by slot. Every
 * change to the user interface goes through invokeAndWait, so each assertion reads settled Swing
 * state. Each test closes its windows in finally, and the database is cleared after it.
 */
package com.du.cc.inquiry;

import static com.du.cc.inquiry.InquiryTests.close;
import static com.du.cc.inquiry.InquiryTests.field;
import static com.du.cc.inquiry.InquiryTests.rows;
import static com.du.cc.inquiry.InquiryTests.run;
import static com.du.cc.inquiry.InquiryTests.select;
import static org.junit.Assert.assertEquals;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JYearChooser;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The date-range rule of the purchase and car inquiries, and filters that match no purchase.
 */
public class InquiryFiltersTest {

    /** Leaves the shared database as the other tests expect it: without purchases. */
    @After
    public void clearData() throws Exception {
        TestApp.clearData();
    }

    /**
     * Compares at day precision in the dd.MM.yyyy form of the expected strings, so any time of day
     * a chooser holds does not matter.
     */
    private static String day(java.util.Date date) {
        return new SimpleDateFormat("dd.MM.yyyy").format(date);
    }

    /** Choosing a start bounds the end from below, choosing an end bounds the start from above. */
    private static void assertRangeRule(JDateChooser from, JDateChooser to, Calendar min) throws Exception {
        // The three steps build on each other: a start of 10.03 sets the end's minimum, an end of
        // 20.03 sets the start's maximum, and clearing the start must put the end's minimum back
        // to the window's own minDate.
        SwingUtilities.invokeAndWait(() -> from.setDate(Date.valueOf("2024-03-10")));
        assertEquals("10.03.2024", day(to.getMinSelectableDate()));
        SwingUtilities.invokeAndWait(() -> to.setDate(Date.valueOf("2024-03-20")));
        assertEquals("20.03.2024", day(from.getMaxSelectableDate()));
        SwingUtilities.invokeAndWait(() -> from.setDate(null));
        assertEquals(day(min.getTime()), day(to.getMinSelectableDate()));
    }

    @Test(timeout = 60000)
    public void theStartDateIsNeverAllowedAfterTheEndDate() throws Exception {
        // Slots 8 and 12 are the places in childFrames where these listeners put the windows; a
        // wrong slot yields another window and a failing cast.
        MaterialBuyInquiry buys = (MaterialBuyInquiry) InquiryTests.openFromRibbon("reportAction2", 8);
        MaterialBuyCarInquiry cars = (MaterialBuyCarInquiry) InquiryTests.openFromRibbon("exportHoverListener", 12);
        try {
            assertRangeRule(buys.dateFromChooser, buys.dateToChooser, buys.minDate);
            assertRangeRule(cars.dateFromChooser, cars.dateToChooser, cars.minDate);
        } finally {
            close(buys);
            close(cars);
        }
    }

    @Test(timeout = 60000)
    public void aFilterMatchingNoPurchaseGivesAnEmptyTableAndNoPdf() throws Exception {
        // All four purchases are dated 2023 or 2024, so the year 1999 matches none of them.
        InquiryTests.enterPurchases();
        JInternalFrame year = InquiryTests.openFromRibbon("searchHoverListener", 7);
        JInternalFrame buys = InquiryTests.openFromRibbon("reportAction2", 8);
        JInternalFrame trend = InquiryTests.openFromRibbon("printAction", 13);
        try {
            JTextField yearField = (JTextField) field(year, "yearField");
            SwingUtilities.invokeAndWait(() -> yearField.setText("1999"));
            run(year, "Filter");
            assertEquals("", rows(year));
            // Queues the answer for the message box that the PDF action shows when the table is
            // empty; the assertion then reads the text it showed.
            MessageBox.answerNext(0);
            run(year, "Action2");
            assertEquals(PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                    MessageBox.lastMessage);

            // Client 2 bought materials 1 and 3 but never material 2, so the pair gives no rows,
            // although each filter alone would match.
            select(buys, "clientCombo", "2");
            select(buys, "materialCombo", "2");
            run(buys, "Action3");
            run(buys, "Filter");
            assertEquals("", rows(buys));

            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((JYearChooser) field(trend, "startYearChooser")).setYear(1999);
                    ((JYearChooser) field(trend, "endYearChooser")).setYear(1999);
                } catch (Exception e) {
                    // field throws checked exceptions that the lambda cannot throw, so they are
                    // wrapped; invokeAndWait rethrows them in an InvocationTargetException and
                    // fails the test.
                    throw new IllegalStateException(e);
                }
            });
            run(trend, "Action3");
            run(trend, "Filter");
            assertEquals("", rows(trend));
        } finally {
            close(year);
            close(buys);
            close(trend);
        }
    }
}
