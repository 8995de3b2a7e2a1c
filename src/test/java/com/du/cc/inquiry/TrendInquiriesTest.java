/*
 * Checks the trend, month and week inquiries as opened through MainWindow's listener fields, on
 * the purchases that InquiryTests enters before each test. Each test sets the period choosers on
 * the Swing thread, runs Filter and compares the table text. It then reads the dataset of the
 * chart from the first ChartPanel found in the window's content pane. The last test adds two
 * purchases of its own and switches the default locale to Bulgarian before it opens the window,
 * then restores the locale in finally.
 */
package com.du.cc.inquiry;

import static com.du.cc.inquiry.InquiryTests.close;
import static com.du.cc.inquiry.InquiryTests.field;
import static com.du.cc.TestApp.find;
import static com.du.cc.inquiry.InquiryTests.rows;
import static com.du.cc.inquiry.InquiryTests.run;
import static org.junit.Assert.assertEquals;

import com.du.cc.TestApp;
import com.toedter.calendar.JMonthChooser;
import com.toedter.calendar.JYearChooser;

import java.sql.Date;
import java.sql.Statement;
import java.util.Locale;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The month-of-year trend, month and week inquiries, opened from MainWindow's inquiry popups: the
 * filtered sums and the chart beside them.
 */
public class TrendInquiriesTest {

    /** Leaves the shared database as the other tests expect it: without purchases. */
    @After
    public void clearData() throws Exception {
        TestApp.clearData();
    }

    @Before
    public void enterPurchases() throws Exception {
        InquiryTests.enterPurchases();
    }

    @Test(timeout = 60000)
    public void trendSumsEachMonthOfTheYearsAndDrawsOneLinePerYear() throws Exception {
        JInternalFrame frame = InquiryTests.openFromRibbon("printAction", 13);
        try {
            // field throws checked exceptions, so they are wrapped for the lambda; invokeAndWait
            // rethrows them and the test fails.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((JYearChooser) field(frame, "startYearChooser")).setYear(2023);
                    ((JYearChooser) field(frame, "endYearChooser")).setYear(2024);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            // Here Action3 runs before Filter, and the line chart is read only after both have
            // run.
            run(frame, "Action3");
            run(frame, "Filter");
            // Worked: November 2023 holds only the car, 1 x 300; March 2024 holds 60 + 15 = 75.0
            // from 3 + 10 = 13 units; April 2024 holds 42.0 from 2 units. Months without purchases
            // give no row.
            assertEquals("2023 | Ноември | 300.0 | 1.0\n2024 | Март | 75.0 | 13.0\n2024 | Април | 42.0 | 2.0\n", rows(frame));
            XYDataset lines = ((XYPlot) find(frame.getContentPane(), ChartPanel.class).getChart().getPlot()).getDataset();
            // There is one series for each of the two years, and the second series' first point is
            // 75.0, the March 2024 sum.
            assertEquals(2, lines.getSeriesCount());
            assertEquals(75.0, lines.getYValue(1, 0), 0.0);
        } finally {
            close(frame);
        }
    }

    @Test(timeout = 60000)
    public void monthSumsEachMaterialOfTheMonthAndChartsThem() throws Exception {
        JInternalFrame frame = InquiryTests.openFromRibbon("editHoverListener", 14);
        try {
            // JMonthChooser counts months from zero, so month 2 is March.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((JMonthChooser) field(frame, "monthChooser")).setMonth(2);
                    ((JYearChooser) field(frame, "yearChooser")).setYear(2024);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            run(frame, "Filter");
            // March 2024 holds Мед at 3 x 20 = 60.0 and Желязо at 10 x 1.5 = 15.0, one row for
            // each material.
            assertEquals("101 Мед | 60.0 | 3.0\n102 Желязо | 15.0 | 10.0\n", rows(frame));
            run(frame, "Action3");
            CategoryPlot bars = (CategoryPlot) find(frame.getContentPane(), ChartPanel.class).getChart().getPlot();
            assertEquals(60.0, bars.getDataset().getValue(0, 0).doubleValue(), 0.0);
        } finally {
            close(frame);
        }
    }

    @Test(timeout = 60000)
    public void weekSumsEachMaterialOfTheWeekMondayToSunday() throws Exception {
        WeekInquiryPanel frame = (WeekInquiryPanel) InquiryTests.openFromRibbon("refreshAction", 15);
        try {
            // A Sunday closes the week that began on Monday 18.03, which holds only the iron.
            SwingUtilities.invokeAndWait(() -> frame.dateChooser.setDate(Date.valueOf("2024-03-24")));
            // The range field is filled by the chooser alone, before Filter runs, here with
            // English month names.
            assertEquals("18 March - 24 March 2024", frame.weekRangeField.getText());
            run(frame, "Filter");
            // Only purchase 2, of 20.03, falls in 18 to 24.03; the Мед bought on 05.03 lies two
            // weeks earlier.
            assertEquals("102 Желязо | 15.0 | 10.0\n", rows(frame));
            run(frame, "Action3");
            PiePlot pie = (PiePlot) find(frame.getContentPane(), ChartPanel.class).getChart().getPlot();
            // The pie dataset is keyed by the material's name, without its code.
            assertEquals(15.0, pie.getDataset().getValue("Желязо").doubleValue(), 0.0);
        } finally {
            close(frame);
        }
    }

    /** In Bulgarian the week still runs Monday to Sunday, and Мед bought on both sides of 1 May is one row. */
    @Test(timeout = 60000)
    public void bulgarianWeekRunsMondayToSundayAndSumsAMaterialAcrossTheMonths() throws Exception {
        try (Statement st = TestApp.start().createStatement()) {
            // 29.04.2024 is a Monday and 01.05 is the Wednesday of the same week, so both Мед
            // purchases, 1 x 10 and 2 x 10, share one week across the month change.
            st.executeUpdate("INSERT INTO materials_buy (mat_buy_id, client_id, mat_id, measure, quantity, unit_price, "
                    + "date_created, number_account) VALUES (5, 1, 1, 'кг', 1, 10, DATE '2024-04-29', '0000005'), "
                    + "(6, 1, 1, 'кг', 2, 10, DATE '2024-05-01', '0000006')");
        }
        Locale locale = Locale.getDefault();
        // The locale is set before the window is opened, and the old one is kept so that finally
        // can restore it for later tests.
        Locale.setDefault(new Locale("bg", "BG"));
        WeekInquiryPanel frame = (WeekInquiryPanel) InquiryTests.openFromRibbon("refreshAction", 15);
        try {
            SwingUtilities.invokeAndWait(() -> frame.dateChooser.setDate(Date.valueOf("2024-05-01")));
            assertEquals("29 април - 05 май 2024", frame.weekRangeField.getText());
            run(frame, "Filter");
            // 10 + 20 = 30.0 from quantities 1 + 2 = 3, as a single row; the Мед of 02.04 lies
            // outside the week.
            assertEquals("101 Мед | 30.0 | 3.0\n", rows(frame));
        } finally {
            close(frame);
            Locale.setDefault(locale);
        }
    }
}
