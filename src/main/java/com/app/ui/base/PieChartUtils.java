package com.app.ui.base;

import com.du.cc.PURPURCC;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.PieDataset;

/**
 * Pie charts of the inquiries, and the database set-up of the application.
 */
public final class PieChartUtils {

    /**
     * Creates the tables and the document numbering rows from the schema script that ships with
     * the application.
     */
    public static void initSchema(Connection connection) throws SQLException {
        Statement statement = connection.createStatement();
        try {
            // RUNSCRIPT is an H2 command reading the script from the class path, so it must ship
            // inside the jar; each call runs the whole script again.
            statement.execute("RUNSCRIPT FROM 'classpath:/resources/schema.sql'");
        } finally {
            // The statement is closed even when the script fails; the connection stays open and
            // belongs to the caller.
            statement.close();
        }
    }

    /**
     * A pie chart of the dataset; the tool tip and the section label formats take {0} for the
     * section, {1} for its value and {2} for its percentage (a null label format shows the
     * section's name).
     */
    public static JFreeChart createPieChart(String title, String subtitle, String toolTipFormat, PieDataset dataset, String labelFormat, boolean legend) {
        // Tool tips on, URLs off; the tool tip generator set below replaces the default one.
        JFreeChart chart = ChartFactory.createPieChart(title, dataset, legend, true, false);
        chart.addSubtitle(new TextTitle(subtitle));
        PiePlot plot = (PiePlot) chart.getPlot();
        plot.setToolTipGenerator(new StandardPieToolTipGenerator(toolTipFormat));
        // Shown in place of the pie when the dataset is null or empty.
        plot.setNoDataMessage(PURPURCC.resources.getString("inquire.dma.generate.chart.nodata"));
        if (labelFormat != null) {
            // With sections of 30 and 90, {2} gives 25% and 75%.
            plot.setLabelGenerator(new StandardPieSectionLabelGenerator(labelFormat));
        }
        return chart;
    }

    /**
     * The same chart in a panel.
     */
    public static JPanel createChartPanel(String title, String subtitle, String toolTipFormat, PieDataset dataset, String labelFormat, boolean legend) {
        return new ChartPanel(createPieChart(title, subtitle, toolTipFormat, dataset, labelFormat, legend));
    }
}
