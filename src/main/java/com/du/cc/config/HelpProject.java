/*
 * Holds a set of text, number and flag settings plus two item lists whose elements are read as
 * Chart3DFactory objects, and checks them. The properties list is turned into caption-to-comment
 * pairs, from which getDbmsType reads the "dbms" key; isValid combines the required-field check
 * with a per-entry check. Two static helpers, which use none of that state, build a JFreeChart
 * time-series chart and wrap it in a zoomable panel.
 */
package com.du.cc.config;

import com.du.cc.PURPURCC;
import com.du.cc.materialbuy.Chart3DFactory;

import java.awt.Font;
import java.awt.GradientPaint;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;

public class HelpProject
{

	private String title = null;

	private String summary = null;

	private String name = null;

	private String path = null;

	private ArrayList entries = null;

	private ArrayList properties = null;

	private int level = 0;

	private boolean indexed = false;

	private boolean searchable = false;

	private int type = 1;

	private String topic = null;

	private String locale;

	private String footer;

	/**
	 * New objects start with empty, non-null lists and searchable set to true; level 0, indexed
	 * false and type 1 come from the field initializers.
	 */
	public HelpProject() {
		entries = new ArrayList();
		properties = new ArrayList();
		searchable = true;
		topic = null;
	}

	/**
	 * Copies every field by plain assignment, so both objects then share the same entries and
	 * properties lists, and adding to one list shows in the other.
	 */
	public final void copyFrom(HelpProject aCopy) {
		this.title = aCopy.title;
		this.summary = aCopy.summary;
		this.name = aCopy.name;
		this.path = aCopy.path;
		this.entries = aCopy.entries;
		this.properties = aCopy.properties;
		this.level = aCopy.level;
		this.indexed = aCopy.indexed;
		this.searchable = aCopy.searchable;
		this.type = aCopy.type;
		this.topic = aCopy.topic;
		this.locale = aCopy.locale;
		this.footer = aCopy.footer;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	public final void setSummary(String value) {
		summary = value;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setName(String value) {
		name = value;
	}

	public final String getName() {
		return name;
	}

	public final void setPath(String value) {
		path = value;
	}

	public final String getPath() {
		return path;
	}

	/**
	 * A null list makes isValid throw NullPointerException, because validateEntries reads its size
	 * outside any try.
	 */
	public final void setEntries(ArrayList value) {
		entries = value;
	}

	/**
	 * A null list makes getDbmsType throw NullPointerException, because buildProperties reads its
	 * size outside the try.
	 */
	public final void setProperties(ArrayList value) {
		properties = value;
	}

	public final ArrayList getEntries() {
		return entries;
	}

	public final ArrayList getProperties() {
		return properties;
	}

	/**
	 * Maps each item's caption to its comment; an item that is not a Chart3DFactory, or has a null
	 * caption or comment that Properties rejects, throws inside the try and is skipped, and a
	 * repeated caption keeps the later comment.
	 */
	private Properties buildProperties() {
		Properties props = new Properties();

		for (int i = 0; i < properties.size(); i++) {
			try {
				Chart3DFactory item = (Chart3DFactory) properties.get(i);
				props.put(item.getCaption(), item.getComment());
			} catch (Exception ex) {}
		}

		return props;
	}

	/**
	 * Only null fails this check; empty strings count as present.
	 */
	public final boolean hasRequiredFields() {
		if ((title == null) || (name == null) || (path == null))
			return false;
		else {
			return true;
		}
	}

	/**
	 * Without the required fields the object is valid only with no entries: a null title with zero
	 * entries gives true, with one entry false. With them, every entry must be a Chart3DFactory
	 * whose index, caption and comment are all non-null.
	 */
	private boolean validateEntries() {
		if (!hasRequiredFields()) {
			if (entries.size() > 0) {
				return false;
			}
			return true;
		}

		for (int i = 0; i < entries.size(); i++) {
			try {
				Chart3DFactory item = (Chart3DFactory) entries.get(i);

				if ((item.getIndex() == null) || (item.getCaption() == null) ||
						(item.getComment() == null)) {
					return false;
				}
			} catch (Exception ex) {
				return false;
			}
		}
		return true;
	}

	public final void setLevel(int value) {
		level = value;
	}

	public final int getLevel() {
		return level;
	}

	public final void setIndexed(boolean value) {
		indexed = value;
	}

	public final void setSearchable(boolean value) {
		searchable = value;
	}

	public final boolean isIndexed() {
		return indexed;
	}

	public final boolean isSearchable() {
		return searchable;
	}

	public final boolean isValid() {
		if (validateEntries() == true) {
			return true;
		}
		return false;
	}

	/**
	 * A missing "dbms" property or the value "mssql" in any case gives 2, and any other value
	 * gives 0; for example, a comment of "MSSQL" gives 2 and "oracle" gives 0.
	 */
	public final int getDbmsType() {
		Properties props = buildProperties();
		String pDbms = props.getProperty("dbms");

		if (pDbms == null) {
			return 2;
		}

		if (pDbms.equalsIgnoreCase("mssql")) {
			return 2;
		}

		return 0;
	}

	public final void setType(int value) {
		type = value;
	}

	public final String getTopic() {
		return topic;
	}

	public final String getLocale() {
		return locale;
	}

	public final String getFooter() {
		return footer;
	}

	public final void setTopic(String value) {
		topic = value;
	}

	public final void setLocale(String value) {
		locale = value;
	}

	public final void setFooter(String value) {
		footer = value;
	}

	/**
	 * Builds a time-series chart with valColumn and valRow as axis labels, a legend and tooltips
	 * but no URLs, and valLabel added as a subtitle.
	 */
	public static JFreeChart createChart(String title,
			String valLabel, String valColumn, String valRow,
			String format, XYDataset dataset,
			GradientPaint gp, boolean isTwo)
	{
		TextTitle texttitle = new TextTitle(valLabel);

		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, valColumn,
				valRow, dataset, true, true, false);

		chart.addSubtitle(texttitle);

		XYPlot xyplot = (XYPlot) chart.getPlot();

		xyplot.setDomainCrosshairVisible(true);

		xyplot.setDomainCrosshairLockedOnData(false);

		xyplot.setRangeCrosshairVisible(false);

		XYItemRenderer xyitemrenderer = xyplot.getRenderer();

		// Styling happens only when the plot's renderer is a line-and-shape renderer; any other
		// renderer keeps its default look.
		if ((xyitemrenderer instanceof XYLineAndShapeRenderer)) {
			XYLineAndShapeRenderer xylineandshaperenderer = (XYLineAndShapeRenderer) xyitemrenderer;

			xylineandshaperenderer.setBaseShapesVisible(true);

			xylineandshaperenderer.setBaseShapesFilled(true);

			xylineandshaperenderer.setBaseItemLabelsVisible(true);

			xylineandshaperenderer
					.setBaseItemLabelGenerator(new StandardXYItemLabelGenerator());

			// Tooltips use the given format, showing the x value as a full month name and y
			// rounded to two decimals, so 3.14159 appears as 3.14.
			xylineandshaperenderer
					.setBaseToolTipGenerator(new StandardXYToolTipGenerator(
							format, new SimpleDateFormat(
									"MMMMM"), new DecimalFormat(
									"0.00")));
		}
		xyplot.setNoDataMessage(PURPURCC.resources.getString("inquire.dma.generate.chart.nodata"));
		DateAxis dateaxis = (DateAxis) xyplot.getDomainAxis();

		// Tick labels show full month names in the default locale, such as "March", with no day or
		// year.
		dateaxis.setDateFormatOverride(new SimpleDateFormat("MMMMM"));

		// When isTwo is false, the shared current theme is applied. When true, a fresh theme has
		// its four fonts changed to Arial Unicode MS at 12, 11, 9 and 8 points, keeping each
		// default font's style, and is applied to this chart only.
		if (!isTwo) {
			ChartUtilities.applyCurrentTheme(chart);
		} else {
			StandardChartTheme localStandardChartTheme = (StandardChartTheme) StandardChartTheme
					.createJFreeTheme();
			Font extraLargeFont = localStandardChartTheme.getExtraLargeFont();
			Font largeFont = localStandardChartTheme.getLargeFont();
			Font regularFont = localStandardChartTheme.getRegularFont();
			Font smallFont = localStandardChartTheme.getSmallFont();
			extraLargeFont = new Font("Arial Unicode MS", extraLargeFont
					.getStyle(), 12);
			largeFont = new Font("Arial Unicode MS", largeFont.getStyle(), 11);
			regularFont = new Font("Arial Unicode MS",
					regularFont.getStyle(), 9);
			smallFont = new Font("Arial Unicode MS", smallFont.getStyle(), 8);
			localStandardChartTheme.setExtraLargeFont(extraLargeFont);
			localStandardChartTheme.setLargeFont(largeFont);
			localStandardChartTheme.setRegularFont(regularFont);
			localStandardChartTheme.setSmallFont(smallFont);

			localStandardChartTheme.apply(chart);

		}

		return chart;
	}

	/**
	 * Wraps the chart in a panel with mouse-wheel zoom; the chart is built with isTwo false and a
	 * null gradient, so the current theme applies whatever isTwo and gp are passed.
	 */
	public static JPanel createChartPanel(String title,
			String valLabel, String valColumn, String valRow,
			String format, XYDataset dataset, GradientPaint gp,
			boolean isTwo)
	{
		JFreeChart chart = createChart(title,
				valLabel, valColumn, valRow,
				format, dataset, null, false);

		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setMouseWheelEnabled(true);
		return chartPanel;
	}

}
