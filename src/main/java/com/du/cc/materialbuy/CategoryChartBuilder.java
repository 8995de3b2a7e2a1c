package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;

import java.awt.Font;
import java.awt.GradientPaint;
import java.util.Map;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.TextAnchor;

/**
 * Helper class to create a horizontal bar chart from a map of category values
 */
public final class CategoryChartBuilder 
{
    /**
     * Builds a horizontal 2D bar chart with one series named by domain_axis_caption and one
     * category per map key. Bar order follows the map's iteration order.
     */
    public static JFreeChart createChart(
        final String chart_title, final String chart_subtitle, 
        final String domain_axis_caption, final String range_axis_caption,
        final Map<String, Double> categories, final GradientPaint bar_style, 
        final boolean use_jfree_theme)
    {
        // create category dataset for values storage
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (String key : categories.keySet()) 
        {
            // A null map value adds an empty cell, which produces no bar for that category.
            dataset.addValue(categories.get(key), domain_axis_caption, key);
        }
        // set up subtitle for the chart
        TextTitle subtitle = new TextTitle(chart_subtitle);
        // specify chart view and generate chart
        JFreeChart chart = ChartFactory.createBarChart(chart_title, domain_axis_caption, range_axis_caption, dataset, 
                PlotOrientation.HORIZONTAL, false, true, false);
        // set subtitle in the chart
        chart.addSubtitle(subtitle);
        // get plot of chart
        CategoryPlot plot = (CategoryPlot)chart.getPlot();
        // adjust range axis location
        plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        // allow users to panning the range axis by dragging it in the plot
        plot.setRangePannable(true);
        // message shown when there is no data
        plot.setNoDataMessage(PURPURCC.resources.getString("inquire.dma.generate.chart.nodata"));
        BarRenderer bar_renderer = null;
        // plot column series using given bar_style or the plot's default BarRenderer if it is null
        if (bar_style == null)
        {
            bar_renderer = (BarRenderer)plot.getRenderer();
            bar_renderer.setItemLabelAnchorOffset(5.0D);
            bar_renderer.setBaseItemLabelsVisible(true);
            bar_renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        }
        else
        {
            bar_renderer = new SolidPaintBarRenderer(bar_style);
            bar_renderer.setItemLabelAnchorOffset(5.0D);
            bar_renderer.setBaseItemLabelsVisible(true);
            bar_renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
            // Positive labels go past the bar end and negative labels go before the bar start, so
            // labels never overlap the bar on a horizontal chart.
            bar_renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT));
            bar_renderer.setBaseNegativeItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE9, TextAnchor.CENTER_RIGHT));
            bar_renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
            plot.setRenderer(bar_renderer);
        }
        // prepare domain axis category label representation also setting margins
        CategoryAxis domainAxis = plot.getDomainAxis();
        domainAxis.setCategoryMargin(0.25D);
        domainAxis.setUpperMargin(0.02D);
        domainAxis.setLowerMargin(0.02D);
        // prepare range axis number label representation also setting margins
        NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
        // Integer tick units keep the range axis from showing fractional ticks.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        rangeAxis.setUpperMargin(0.1D);
        // set default or JFree theme
        if (!use_jfree_theme)
        {
            // theme choosen is currently active theme
            ChartUtilities.applyCurrentTheme(chart);
        }
        else
        {
            // adjust font setting from JFree Theme
            StandardChartTheme standardChartTheme = (StandardChartTheme)StandardChartTheme.createJFreeTheme();
            Font extraLargeFont = standardChartTheme.getExtraLargeFont();
            Font largeFont = standardChartTheme.getLargeFont();
            Font regularFont = standardChartTheme.getRegularFont();
            Font smallFont = standardChartTheme.getSmallFont();
            // Only the point size changes; the style of each theme font is kept.
            extraLargeFont = new Font("Arial Unicode MS", extraLargeFont.getStyle(), 12);
            largeFont = new Font("Arial Unicode MS", largeFont.getStyle(), 11);
            regularFont = new Font("Arial Unicode MS", regularFont.getStyle(), 9);
            smallFont = new Font("Arial Unicode MS", smallFont.getStyle(), 8);
            standardChartTheme.setExtraLargeFont(extraLargeFont);
            standardChartTheme.setLargeFont(largeFont);
            standardChartTheme.setRegularFont(regularFont);
            standardChartTheme.setSmallFont(smallFont);
            // apply adjusted theme to the chart
            standardChartTheme.apply(chart);
        }
        return chart;
    }

    public static JPanel createChartPanel(
        final String chart_title, final String chart_subtitle,
        final String domain_axis_caption, final String range_axis_caption,
        final Map<String, Double> categories, final GradientPaint bar_style,
        final boolean use_jfree_theme)
    {
        // bar_style is dropped here and null is passed, so panels always use the default renderer
        // path.
        JFreeChart chart = createChart(chart_title, chart_subtitle, domain_axis_caption, range_axis_caption, 
                categories, null, use_jfree_theme);
        ChartPanel chart_panel = new ChartPanel(chart);
        chart_panel.setMouseWheelEnabled(true);
        return chart_panel;
    }
}
