/*
 * Builds a vertical 3D bar chart from a CategoryDataset, with a reference line at a threshold
 * value, a text annotation on that line and a renderer that colours each bar by whether its value
 * reaches the threshold. createChart3D applies the plot, renderer and axis settings, then either
 * the current theme or an adjusted JFree theme. createChartPanel wraps such a chart in a
 * mouse-wheel-enabled ChartPanel. The instance fields and their accessors hold an index, caption
 * and comment, and are not used by the static builders.
 */
package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.text.DecimalFormat;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAnchor;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.Layer;
import org.jfree.ui.TextAnchor;

/**
 * Class to generate chart used in inquire for material buy routine
 */
public class Chart3DFactory 
{
    /**
     * Per-instance descriptive state, set and read only through the accessors below.
     */
    private Integer index = null;
    private String caption = null;
    private String comment = null;
    
    public static JFreeChart createChart3D(
        final String chart_title, final String chart_subtitle, 
        final String domain_axis_caption, final String range_axis_caption,
        final String tooltip_generator_format_string, final String annotation_text,
        final double reference_threshold, final CategoryDataset categories,
        final GradientPaint bar_style, final boolean use_jfree_theme)
    {
        // set up subtitle for the chart
        TextTitle subtitle = new TextTitle(chart_subtitle);
        // specify chart view and generate chart
        JFreeChart chart = ChartFactory.createBarChart3D(chart_title, domain_axis_caption, range_axis_caption, categories, 
                PlotOrientation.VERTICAL, false, true, false);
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
        // set color for range marker at the reference_threshold line
        Paint range_low_paint = new Color(200, 200, 255);
        // set range marker at [reference_threshold line] points
        plot.addRangeMarker(new ValueMarker(reference_threshold, range_low_paint, new BasicStroke(1.0f), range_low_paint, 
                new BasicStroke(1.0f), 1.0f), 
            Layer.BACKGROUND);
        // Defaults to an empty key so the annotation still gets a category when the dataset has no
        // columns.
        Comparable key = "";
        if (categories.getColumnCount() > 0)
        {
            // With columns "Jan" and "Feb" the annotation is tied to "Jan", placing its text near
            // the leftmost category.
            Comparable col_key = categories.getColumnKey(0);
            if (col_key != null)
            {
                key = col_key;
            }
        }
        // add annotataion text
        CategoryTextAnnotation threshhold_line_annotation = new CategoryTextAnnotation(annotation_text, key, reference_threshold);
        // START anchors the text at the leading edge of that category rather than its centre.
        threshhold_line_annotation.setCategoryAnchor(CategoryAnchor.START);
        threshhold_line_annotation.setFont(new Font("SansSerif", Font.PLAIN, 12));
        threshhold_line_annotation.setTextAnchor(TextAnchor.BOTTOM_LEFT);
        plot.addAnnotation(threshhold_line_annotation);
        // prepare renderer for data series drawing 
        ThresholdBarRenderer thresholdBarRenderer = new ThresholdBarRenderer(reference_threshold);
        // Labels show each bar's value; they are made visible on the next line.
        thresholdBarRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
        thresholdBarRenderer.setBaseItemLabelsVisible(true);
        // Offsets the value labels 10 units from the bar so they do not touch the 3D top.
        thresholdBarRenderer.setItemLabelAnchorOffset(10.0D);
        // Caps each bar at 5% of the axis length, so a dataset with one or two categories does not
        // produce very wide bars.
        thresholdBarRenderer.setMaximumBarWidth(0.05D);
        // Positive values are labelled above the bar, with the text starting at the anchor on its
        // baseline.
        thresholdBarRenderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_LEFT));
        // The "0" pattern rounds values to whole numbers in tooltips, so 12.6 is shown as 13.
        thresholdBarRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator(
            tooltip_generator_format_string, new DecimalFormat("0")));
        // set this renderer to the plot
        plot.setRenderer(thresholdBarRenderer);
        // prepare domain axis category label representation also setting margins
        CategoryAxis domainAxis = plot.getDomainAxis();
        // A quarter of the domain axis is shared out as gaps between categories.
        domainAxis.setCategoryMargin(0.25D);
        // Two percent of the axis is left free at each end.
        domainAxis.setUpperMargin(0.02D);
        domainAxis.setLowerMargin(0.02D);
        // The cast holds because the 3D bar chart factory gives the plot a NumberAxis3D, a
        // NumberAxis subclass.
        NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
        // Restricts ticks to whole numbers, matching the rounded tooltips.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Ten percent headroom above the highest bar leaves room for its value label.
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
            // Only the style of each theme font is kept; family and size are replaced below.
            Font extraLargeFont = standardChartTheme.getExtraLargeFont();
            Font largeFont = standardChartTheme.getLargeFont();
            Font regularFont = standardChartTheme.getRegularFont();
            Font smallFont = standardChartTheme.getSmallFont();
            // Sizes step down from 12 to 8 across the four theme font roles, all in the same
            // Unicode-capable family.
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
        final String tooltip_generator_format_string, final String annotation_text,
        final double reference_threshold, final CategoryDataset categories,
        final GradientPaint bar_style, final boolean use_jfree_theme)
    {
        // Builds the chart through createChart3D, so the panel has the same threshold line,
        // annotation and colouring.
        JFreeChart chart = createChart3D(chart_title, chart_subtitle, domain_axis_caption, range_axis_caption, 
                tooltip_generator_format_string, annotation_text, reference_threshold, categories, null, false);
        ChartPanel chart_panel = new ChartPanel(chart);
        // Enables zooming with the mouse wheel.
        chart_panel.setMouseWheelEnabled(true);
        return chart_panel;
    }
    
    public Integer getIndex()
    {
        return index;
    }

    public void setIndex(Integer index)
    {
        this.index = index;
    }

    public void setCaption(String title)
    {
        this.caption = title;
    }
    
    public String getCaption()
    {
        return caption;
    }
    
    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    public String getComment()
    {
        return comment;
    }
}
