/*
 * Shows monthly purchase totals over a range of years as a table and, on demand, as two line
 * charts with one series per year. afterBuild builds the four table columns and a filter row of
 * material, company, start year and end year; loadData turns the years into a first-to-last-day
 * date range and calls queryMonthlyTotals, which in one pass fills the table rows and refills the
 * shared priceSeries and quantitySeries collections. onAction3 toggles chart mode, swapping the
 * table's scroll pane for a split pane that refreshCharts builds lazily, while onAction1 and
 * onAction2 export the current table model to PDF.
 */
package com.du.cc.inquiry;

import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.config.HelpProject;
import com.du.cc.materialbuy.PdfReportGenerator;
import com.ui.input.util.CodedItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;
import com.ui.input.util.TruncatedText;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JYearChooser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MonthOfYearInquiry extends BaseListWindow {

	private ImageIcon icon;
	private ResultTableModel tableModel2;
	private JYearChooser startYearChooser;
	private JLabel startLabel;
	private JYearChooser endYearChooser;
	private JLabel endLabel;
	private SearchableComboBox companyField;
	private SearchableComboBox materialField;
	// Report generator
	private PdfReportGenerator pdfExporter;
	// Whether the charts are shown
	private boolean chartVisible;

	// Created by HelpProject.createChartPanel on the first refreshCharts in chart mode and
	// afterwards given new charts in place, so refreshCharts casts it to ChartPanel.
	private JPanel priceChartPanel;
	private JScrollPane priceChartScroll;

	private JPanel quantityChartPanel;
	private JScrollPane quantityChartScroll;

	// These four are set to null when the charts are hidden; a null chartTabs is what tells
	// refreshCharts to build the chart components again.
	private JTabbedPane chartTabs;
	private JSplitPane splitPane;
	private JPanel priceTab;
	private JPanel quantityTab;

	private Calendar minDate;
	private Calendar maxDate;

	// Each collection holds one TimeSeries per year; they are created once in afterBuild and never
	// replaced, so queryMonthlyTotals can empty and refill them while the chart panels keep
	// pointing at the same objects.
	private TimeSeriesCollection priceSeries;
	private TimeSeriesCollection quantitySeries;

	// Hands the base window a preferences node under the user root, plus labels, icons and the
	// F10, F11 and F12 key bindings for three extra actions; each label array repeats one resource
	// text three times.
	public MonthOfYearInquiry(final MainWindow owner, final Connection connection) {
		super(
				owner,
				connection,
				new PreferencesNode("TendentionMonthsYearCompaniesList", Preferences
						.userRoot()),
				"RFCS3",
				null,
				null,
				null,
				new String[] { PURPURCC.resources
						.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh") },
				null,
				PURPURCC.getIcon("generatepdf2.gif"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire2"),
						PURPURCC.resources
								.getString("inquire.generateinquire2"),
						PURPURCC.resources
								.getString("inquire.generateinquire2") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
				"F10",
				PURPURCC.getIcon("generatepdf3.gif"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire3"),
						PURPURCC.resources
								.getString("inquire.generateinquire3"),
						PURPURCC.resources
								.getString("inquire.generateinquire3") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11",
				PURPURCC.getIcon("showChart16.png"),
				new String[] { PURPURCC.resources.getString("inquire.showchart"),
						PURPURCC.resources.getString("inquire.showchart"),
						PURPURCC.resources.getString("inquire.showchart") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
	}

	@Override
	public void afterBuild() {
		// Starting with chartVisible false means the table shows alone and refreshCharts returns
		// at once until the chart toggle is used.
		chartVisible = Boolean.FALSE;
		priceSeries = new TimeSeriesCollection();
		quantitySeries = new TimeSeriesCollection();
		pdfExporter = new PdfReportGenerator();
		buildUi();
		setTitle(PURPURCC.resources
				.getString("noms.inquirebymonthofyear.title.company"));
		icon = PURPURCC.getIcon("inquire_calendar_year16.png");
		this.setFrameIcon(icon);

		minDate = Calendar.getInstance();
		minDate.set(1754, Calendar.FEBRUARY, 1);

		maxDate = Calendar.getInstance();

		maxDate.set(9999, Calendar.FEBRUARY, 1);

		startLabel = new JLabel(
				PURPURCC.resources
						.getString("noms.materialbuy.table.datecreated"));

		// Both year choosers span 1754 to 9999; loadData checks the chosen year again before it
		// builds a date from it.
		startYearChooser = new JYearChooser();
		startYearChooser.setStartYear(1754);
		startYearChooser.setEndYear(9999);

		endLabel = new JLabel(
				PURPURCC.resources
						.getString("noms.materialbuy.table.datecreatedto"));
		endYearChooser = new JYearChooser();
		endYearChooser.setStartYear(1754);
		endYearChooser.setEndYear(9999);

		JLabel companyLabel = new JLabel(
				PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
		companyField = new SearchableComboBox();
		companyField.setPreferredWidth(130, false);
		// After loading, the combo holds a blank CompanyItem first and then every company by name.
		loadCompanies(companyField);

		JLabel materialLabel = new JLabel(
				PURPURCC.resources.getString("noms.materialbuy.table.material"));

		materialField = new SearchableComboBox();
		materialField.setPreferredWidth(170, false);
		loadMaterials(materialField);

		// Filter row on grid row 0: material at columns 0-1, company at 2-3, the years at 6-9 and
		// the base window's filter and clear buttons at 10-11; only the year choosers have
		// non-zero weight, so extra width goes to them.
		filterPanel.add(materialLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2,
						2, 2), 0, 0));
		filterPanel.add(materialField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						2, 2, 2, 5), 0, 0));

		filterPanel.add(companyLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2,
						2, 2), 0, 0));
		filterPanel.add(companyField, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						2, 2, 2, 5), 0, 0));

		filterPanel.add(startLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2,
						2, 2), 0, 0));
		filterPanel.add(startYearChooser, new GridBagConstraints(7, 0, 1, 1, .33,
				.33, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 5), 0, 0));

		filterPanel.add(endLabel, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2,
						2, 2), 0, 0));

		filterPanel.add(endYearChooser, new GridBagConstraints(9, 0, 1, 1, .33, .3,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						2, 2, 2, 5), 0, 0));

		filterPanel.add(filterButton, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2,
						2, 2), 0, 0));

		filterPanel.add(clearFilterButton, new GridBagConstraints(11, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						2, 2, 2, 2), 0, 0));

		filterPanel.setVisible(true);

		this.setSize(500, 500);
		setVisible(true);
	}

	// This view has no add, open or delete action, so these three handlers return at once.
	@Override
	public void onAdd() {
		return;
	}

	@Override
	public void onDoubleClick() {
		return;
	}

	@Override
	public void onRemove() {
		return;
	}

	@Override
	public void onRefresh() {
		// Reloading calls removeAllItems, so each combo's selection is saved by its text and
		// reselected after the reload; loadData runs last so the query uses the restored filters.
		String oldSelectedCompanyId = companyField.getSelectedText();
		loadCompanies(companyField);
		companyField.selectItemByText(oldSelectedCompanyId);
		String oldSelectedMaterialId = materialField.getSelectedText();
		loadMaterials(materialField);
		materialField.selectItemByText(oldSelectedMaterialId);
		loadData();
	}

	private void buildUi() {

		// Four columns matching the four entries queryMonthlyTotals puts in each row: year, month
		// label, total value and total quantity.
		String[] columns = new String[4];
		columns[0] = PURPURCC.resources
				.getString("noms.inquirebymonthofyear.table.year");
		columns[1] = PURPURCC.resources
				.getString("noms.inquirebymonthofyear.table.month");
		columns[2] = PURPURCC.resources
				.getString("noms.inquirebymonthofyear.table.summa");
		columns[3] = PURPURCC.resources
				.getString("noms.inquirebymonthofyear.table.quantity");

		// The model starts with no rows; loadData later replaces its data through setData.
		Object[][] rows = new Object[0][4];
		tableModel2 = new ResultTableModel(rows, columns);

		tableModel.setModel(tableModel2);

		TableColumnModel tcm = table.getColumnModel();
		// Each column in the table's column model is passed to initColumn, working from the last
		// column to the first.
		for (int i = tcm.getColumnCount() - 1; i >= 0; i--) {
			tableModel2.initColumn(i);
		}

		tcm.getColumn(0).setPreferredWidth(70);
		tcm.getColumn(1).setPreferredWidth(80);
		tcm.getColumn(2).setPreferredWidth(70);
		// Columns 2 and 3 hold Double values, so DecimalCellRenderer2 shows them right aligned
		// with four decimals.
		tcm.getColumn(2).setCellRenderer(new DecimalCellRenderer2(this));
		tcm.getColumn(3).setPreferredWidth(70);
		tcm.getColumn(3).setCellRenderer(new DecimalCellRenderer2(this));
	}

	// @SneakyThrows lets a SQLException leave this method without being declared. An empty
	// material or company id turns that filter off; a null id throws at equals.
	@SneakyThrows
	private Object[][] queryMonthlyTotals(String materialId, String companyId,
			java.sql.Date fromDate, java.sql.Date toDate) {
		// The collections are emptied before the query runs, so a failing query leaves them empty
		// rather than holding the previous filter's series.
		priceSeries.removeAllSeries();
		quantitySeries.removeAllSeries();
		Object[][] data = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// (1=1) lets every optional condition begin with AND. The placeholders are appended in the
		// order they are bound below: from date, to date, material, company.
		String where = " WHERE (1=1) ";
		// datediff(day, bound, date_created) counts days from the bound to the row's date, so >= 0
		// keeps rows on or after fromDate and <= 0 keeps rows on or before toDate.
		if (fromDate != null) {
			where += " AND datediff(day, ?,matbuy.date_created) >= 0 ";
		}
		if (toDate != null) {
			where += " AND datediff(day, ?,matbuy.date_created) <= 0 ";
		}
		String materialFilter = "";
		if (!materialId.equals("")) {
			materialFilter = "  AND (matbuy.mat_id = ?) ";
		}

		String companyFilter = "";
		if (!companyId.equals("")) {
			companyFilter = "  AND (matbuy.company_id = ?) ";
		}

		where += materialFilter + companyFilter;

		try {
			// Groups purchases by calendar year and month; summa adds unit_price times quantity,
			// so two rows of 2 x 5.0 and 3 x 4.0 in one month give summa 22.0 and quantity 5. The
			// year-then-month order is what the series loop below depends on.
			String query = "SELECT "
					+ "          Year(matbuy.date_created) as s_year, "
					+ "         Month(matbuy.date_created) AS s_month, "
					+ "         SUM (matbuy.unit_price * matbuy.quantity) AS summa, "
					+ "         SUM (matbuy.quantity) AS quantity "
					+ "  FROM "
					+ "         materials_buy_companies matbuy "
					+ where
					+ "GROUP BY Year(matbuy.date_created), Month(matbuy.date_created) "
					+ "ORDER BY Year(matbuy.date_created) ASC, Month(matbuy.date_created) ASC";

			// A scroll-insensitive result set is needed for last() and beforeFirst(), which are
			// used to size the array before the rows are read.
			ps = connection.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// paramNo advances only when a value is bound, so with no from date the to date takes
			// index 1 and the material id index 2.
			int paramNo = 1;
			if (fromDate != null) {
				ps.setDate(paramNo, new Date(fromDate.getTime()));
				paramNo++;
			}
			if (toDate != null) {
				ps.setDate(paramNo, new Date(toDate.getTime()));
				paramNo++;
			}
			if (!materialId.equals("")) {
				ps.setString(paramNo, materialId);
				paramNo++;
			}
			if (!companyId.equals("")) {
				ps.setString(paramNo, companyId);
			}
			rs = ps.executeQuery();
			// After last(), getRow() gives the 1-based number of the final row, which is the row
			// count; with no rows it is 0 and an empty array results.
			rs.last();
			data = new Object[rs.getRow()][4];

			// Moving back before the first row makes the loop's first next() land on row one.
			rs.beforeFirst();

			int r = 0;

			// prevYear starts at a value no year string matches, so the first row always opens a
			// new series. series and series3 hold the current year's price and quantity series;
			// series2 and series4 hold those still to be added when the year changes.
			String prevYear = "NO_DATA";
			TimeSeries series = null;
			TimeSeries series2 = null;

			TimeSeries series3 = null;
			TimeSeries series4 = null;

			// For series

			String year = null;
			int month = 1;
			double summa = 0.0;
			double quantity = 0.0;

			while (rs.next()) {
				year = rs.getString("s_year");
				data[r][0] = year;
				// Month numbers 1 to 12 map to month-name labels and anything else gets a fallback
				// label; the raw number stays in month for the chart points.
				switch ((month = rs.getInt("s_month"))) {
				case 1: {
					data[r][1] = "Януари";
				}
					break;
				case 2: {
					data[r][1] = "Февруари";
				}
					break;
				case 3: {
					data[r][1] = "Март";
				}
					break;
				case 4: {
					data[r][1] = "Април";
				}
					break;
				case 5: {
					data[r][1] = "Май";
				}
					break;
				case 6: {
					data[r][1] = "Юни";
				}
					break;
				case 7: {
					data[r][1] = "Юли";
				}
					break;
				case 8: {
					data[r][1] = "Август";
				}
					break;
				case 9: {
					data[r][1] = "Септември";
				}
					break;
				case 10: {
					data[r][1] = "Октомври";
				}
					break;
				case 11: {
					data[r][1] = "Ноември";
				}
					break;
				case 12: {
					data[r][1] = "Декември";
				}
					break;
				default: {
					data[r][1] = "Не е дефиниран";
				}
					break;
				}
				summa = rs.getDouble("summa");
				data[r][2] = summa;
				quantity = rs.getDouble("quantity");
				data[r][3] = quantity;

				// Any null left in columns 1 to 3 becomes an empty string; column 0 is not
				// checked.
				for (int i = 1; i < data[r].length; i++) {
					if (data[r][i] == null) {
						data[r][i] = "";
					}
				}

				// Rows arrive sorted by year, so a new year string closes the previous year. For
				// rows 2020/1, 2020/2, 2021/1: row one opens 2020, row two adds to it, and row
				// three adds the 2020 pair to the collections, opens 2021 and, being last, adds it
				// too.
				if (!prevYear.equals(year)) {
					series = new TimeSeries(year);
					series3 = new TimeSeries(year);
					if (series2 != null) {
						priceSeries.addSeries(series2);
						quantitySeries.addSeries(series4);
					}

					// Every point uses the same year, 1983, so all yearly series share one
					// January-to-December axis and overlay each other; the series key carries the
					// real year.
					series.add(new Month(month, 1983), summa);
					series3.add(new Month(month, 1983), quantity);
					prevYear = year;
					// The final row never sees a later change of year, so its series pair is added
					// here; a one-row result takes this path.
					if (rs.isLast()) {
						priceSeries.addSeries(series);
						quantitySeries.addSeries(series3);
					}
					// Kept so the next change of year adds this year's pair to the collections.
					series2 = series;
					series4 = series3;
				} else {
					// Same year as the previous row: the month joins the open series pair.
					series.add(new Month(month, 1983), summa);
					series3.add(new Month(month, 1983), quantity);
					if (rs.isLast()) {
						priceSeries.addSeries(series);
						quantitySeries.addSeries(series3);
					}
				}
				r++;
			}
		} finally {
			// Closing the statement also closes its result set.
			if (ps != null) {
				ps.close();
			}
		}

		// Redraws the charts only in chart mode; otherwise refreshCharts returns at once and just
		// the datasets have changed.
		refreshCharts();
		return data;
	}

	@Override
	protected void loadData() {

		// Each year must lie between 1753 and 9999; otherwise a message names that field's label,
		// focus moves to its chooser and no query runs.
		int startYear = startYearChooser.getYear();
		int endYear = endYearChooser.getYear();

		java.sql.Date fromDate;
		Calendar cal1;

		if ((startYear >= 1753) && (startYear <= 9999)) {
			startYearChooser.setYear(startYear);
			cal1 = Calendar.getInstance();
			// The range runs from 1 January of the start year to 31 December of the end year, e.g.
			// 2020 and 2021 give 2020-01-01 to 2021-12-31; Calendar keeps the current time of day,
			// which the day-based datediff ignores.
			cal1.set(startYear, Calendar.JANUARY, 1);
			fromDate = new java.sql.Date(cal1.getTimeInMillis());

		} else {
			MessageBox.showMessage(this, PURPURCC.resources.getString(
					"error.date.sqlerr", startLabel.getText()),
					PURPURCC.resources.getString("menu.main.noms.materialbuy.title"),
					4, 0);
			startYearChooser.requestFocus();
			return;
		}
		java.sql.Date dateTo;
		Calendar cal2;
		// A start year later than the end year is not rejected; the two date conditions then match
		// no rows.
		if ((endYear >= 1753) && (endYear <= 9999)) {
			endYearChooser.setYear(endYear);
			cal2 = Calendar.getInstance();
			cal2.set(endYear, Calendar.DECEMBER, 31);
			dateTo = new java.sql.Date(cal2.getTimeInMillis());

		} else {
			MessageBox.showMessage(this, PURPURCC.resources.getString(
					"error.date.sqlerr", endLabel.getText()),
					PURPURCC.resources.getString("menu.main.noms.materialbuy.title"),
					4, 0);
			endYearChooser.requestFocus();
			return;
		}
		// Each combo's selected text is passed as the material or company id, and an empty string
		// turns that filter off.
		tableModel2.setData(queryMonthlyTotals(materialField.getSelectedText(),
				companyField.getSelectedText(), fromDate, dateTo));
	}

	@Override
	protected void onClearFilter() {
		// Index 0 is the blank item each loader adds first. Both years go back to the current
		// year; the table is not reloaded here.
		companyField.setSelectedIndex(0);
		materialField.setSelectedIndex(0);

		startYearChooser.setYear(Calendar.getInstance().get(Calendar.YEAR));
		endYearChooser.setYear(Calendar.getInstance().get(Calendar.YEAR));
	}

	@SneakyThrows
	@SuppressWarnings({"hiding", "rawtypes"})
	private void loadCompanies(SearchableComboBox companyField) {
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			resultSet = statement
					.executeQuery("SELECT "
							+ "       cl.company_id, " + "       cl.name, "
							+ "       cl.bulstat " + "  FROM "
							+ "       companies cl " + " ORDER BY cl.name ");
			companyField.removeAllItems();
			companyField.addItem(new CompanyItem());
			while (resultSet.next()) {
				// Populate the combo box
				companyField.addItem(new CompanyItem(resultSet
						.getString("company_id"),
						resultSet.getString("name"), resultSet
								.getString("bulstat")));
			}

		} finally {
			// Closing the statement also closes the result set it produced.
			if (statement != null) {
				statement.close();
			}
		}
	}

	@SneakyThrows
	@SuppressWarnings({"hiding", "rawtypes"})
	private void loadMaterials(SearchableComboBox materialsField) {
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			resultSet = statement
					.executeQuery("SELECT    "
							+ "      mat.mat_id,    " + "      mat.mat_name,    "
							+ "      mat.mat_code,    "
							+ "      mat.dangerous  " + "  FROM    "
							+ "      materials mat   "
							+ "  WHERE  mat.available_company = 1 "
							+ " ORDER BY    "
							+ "      mat.show_priority DESC, mat.mat_code ASC");
			materialsField.removeAllItems();
			materialsField.addItem(new CodedItem());
			while (resultSet.next()) {
				// Populate the combo box
				materialsField.addItem(new CodedItem(resultSet
						.getString("mat_id"), resultSet.getString("mat_name"),
						resultSet.getString("mat_code"), resultSet
								.getBoolean("dangerous"), 0));
			}

		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	@Override
	protected void onAction3() {
		// The flag must flip before refreshCharts, which does nothing unless chartVisible is true;
		// on a show it builds chartTabs and the split pane that then replaces the table scroll
		// pane.
		chartVisible = !chartVisible;

		if (chartVisible) {
			refreshCharts();
			getContentPane().remove(scrollPane);
			getContentPane().add(splitPane, BorderLayout.CENTER);
		} else {
			// Hiding drops the chart components so the next show builds them anew; adding
			// scrollPane back to the content pane also takes it out of the dropped split pane,
			// since a Swing component has one parent.
			getContentPane().remove(splitPane);
			chartTabs = null;
			priceTab = null;
			quantityTab = null;
			splitPane = null;
			getContentPane().add(scrollPane, BorderLayout.CENTER);
		}
		// Needed after swapping children so the new layout and painting appear at once.
		getContentPane().validate();
		getContentPane().repaint();

	}

	@Override
	protected void onAction1() {
		// Generate PDF
		logger.debug("Start PDF generation");
		try {
			// Nothing is exported when the model is missing or has no columns or rows; a message
			// is shown instead.
			if ((tableModel2 == null) || (tableModel2.getColumnCount() == 0)
					|| (tableModel2.getRowCount() == 0)) {
				MessageBox
						.showMessage(
								this,
								PURPURCC.resources
										.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
								getTitle(), 4, 0);
				return;
			}
			// When present, row 0 of the client name column is read as TruncatedText before the
			// PDF is written.
			int index = ComponentsUtil.getTableColIndex(table, PURPURCC.resources
					.getString("noms.materialbuy.table.clientname"));
			if ((index >= 0) && (table.getValueAt(0, index) instanceof TruncatedText)) {
				TruncatedText truncText = (TruncatedText) table.getValueAt(0, index);

				truncText.getText();
			}
			// A FileNotFoundException from the export is shown as a file error message; other
			// exceptions are not caught here.
			pdfExporter.writeDmaPeoplePdf(tableModel2);
		} catch (FileNotFoundException fnfe) {
			// Error with File save
			MessageBox.showMessage(this,
					PURPURCC.resources.getString("inquire.error.fileerror"),
					getTitle(), 4, 0);
		}
		logger.debug("Finish PDF generation");
	}

	@Override
	protected void onAction2() {
		// Generate PDF
		logger.debug("Start PDF generation");
		try {
			// The same empty-table check as onAction1 guards this export.
			if ((tableModel2 == null) || (tableModel2.getColumnCount() == 0)
					|| (tableModel2.getRowCount() == 0)) {
				MessageBox
						.showMessage(
								this,
								PURPURCC.resources
										.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
								getTitle(), 4, 0);
				return;
			}
			int index = ComponentsUtil.getTableColIndex(table, PURPURCC.resources
					.getString("noms.materialbuy.table.clientname"));
			if ((index >= 0) && (table.getValueAt(0, index) instanceof TruncatedText)) {
				TruncatedText truncText = (TruncatedText) table.getValueAt(0, index);

				truncText.getText();
			}
			// Unlike onAction1, this export also receives a file-name resource text, two flags and
			// the connection.
			pdfExporter.writeMaterialsPdf(tableModel2, PURPURCC.resources
					.getString("inquire.savedialog.dmafile3.people"), true,
					false, connection);
		} catch (FileNotFoundException fnfe) {
			// Error with File save
			MessageBox.showMessage(this,
					PURPURCC.resources.getString("inquire.error.fileerror"),
					getTitle(), 4, 0);
		}
		logger.debug("Finish PDF generation");
	}

	private void refreshCharts() {

		// While the charts are hidden nothing is built, so queries in table mode only refill the
		// datasets.
		if (!chartVisible) {
			return;
		}

		// First call after a show: builds two tabs, each holding a chart panel over its shared
		// collection inside a scroll pane.
		if (chartTabs == null) {
			chartTabs = new JTabbedPane();

			priceTab = new JPanel(new GridLayout());
			priceChartPanel = HelpProject.createChartPanel(PURPURCC.resources
					.getString("noms.inquirebymonthofyear.chart.title"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.subtitle"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisx"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisy2"),
					PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.tooltip"),
					priceSeries,
					null, false);

			priceChartScroll = new JScrollPane(priceChartPanel);
			priceTab.add(priceChartScroll);

			quantityTab = new JPanel(new GridLayout());
			quantityChartPanel = HelpProject.createChartPanel(PURPURCC.resources
					.getString("noms.inquirebymonthofyear.chart.title2"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.subtitle2"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisx"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisy"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.tooltip2"),
					quantitySeries,
					null, false);

			quantityChartScroll = new JScrollPane(quantityChartPanel);
			quantityTab.add(quantityChartScroll);

			chartTabs
					.addTab(
							PURPURCC.resources
									.getString("noms.inquirebymonthofyear.tabs.pricemonth"),
							PURPURCC.getIcon("ChartMoney-16.png"), priceTab);
			chartTabs.addTab(PURPURCC.resources
					.getString("noms.inquirebymonthofyear.tabs.qualitymonth"),
					PURPURCC.getIcon("ChartMoney-16.png"), quantityTab);

		} else {

			// Later calls keep the panels and give them freshly built charts over the same
			// collections; the casts require createChartPanel to have returned ChartPanel
			// instances.
			JFreeChart myChart = HelpProject.createChart(
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.title"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.subtitle"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisx"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisy2"),
					PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.tooltip"),
					priceSeries,
					null, false);
			((ChartPanel) priceChartPanel).setChart(myChart);

			JFreeChart myChart2 = HelpProject.createChart(PURPURCC.resources
					.getString("noms.inquirebymonthofyear.chart.title2"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.subtitle2"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisx"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.axisy"),
					PURPURCC.resources
							.getString("noms.inquirebymonthofyear.chart.tooltip2"),
					quantitySeries, null, false);
			((ChartPanel) quantityChartPanel).setChart(myChart2);

		}

		// The table scroll pane goes on the left and the tabs on the right, with the divider at a
		// third of the window width, e.g. 300 pixels for a 900-pixel window.
		if (splitPane == null) {
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane,
					chartTabs);
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerLocation(getWidth() / 3);
		}

		splitPane.repaint();
	}
}
