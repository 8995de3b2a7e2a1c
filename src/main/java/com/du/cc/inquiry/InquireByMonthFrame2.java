package com.du.cc.inquiry;

import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy.Chart3DFactory;
import com.du.cc.materialbuy.PdfReportGenerator;
import com.ui.input.util.CodedItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;
import com.ui.input.util.TruncatedText;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JMonthChooser;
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
import java.text.SimpleDateFormat;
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
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Inquiry of the material purchases summed per material for a selected month,
 * with optional price and quantity charts.
 * <p>
 * The record(s) displayed on the table are retrieved only, no data manipulation is done.
 */
public final class InquireByMonthFrame2 extends BaseListWindow {

	private ImageIcon titleIcon;
	private ResultTableModel tableModel3;
	private JMonthChooser monthChooser;
	private JLabel dateLabel;
	private JYearChooser yearChooser;
	private SearchableComboBox clientBox;
	private SearchableComboBox materialBox;
	private PdfReportGenerator pdfExporter;
	private boolean showChart;
	private JPanel priceChart;
	private JScrollPane priceScroll;
	private JPanel quantityChart;
	private JScrollPane quantityScroll;
	private JTabbedPane chartTabs;
	private JSplitPane chartSplit;
	private JPanel priceTab;
	private JPanel quantityTab;
	private Calendar minDate;
	private Calendar maxDate;
	private DefaultCategoryDataset priceDataset;
	private DefaultCategoryDataset quantityDataset;
	private double avgPrice;
	private double avgQuantity;
	private String monthLabel;

	/**
	 * Constructs new <code>InquireByMonthFrame2</code>.
	 * 
	 * @param parent
	 *            the parent application for this <code>InquireByMonthFrame2</code>.
	 * @param connection
	 *            the database connection.
	 */
	public InquireByMonthFrame2(final MainWindow parent, final Connection connection) {
		// The three label arrays and the F10, F11 and F12 keystrokes bind the base window's
		// refresh, PDF export and chart toggle actions; refresh is handled by onAction1, which
		// also generates a PDF.
		super(parent, connection, new PreferencesNode("InquireByMonthList", Preferences.userRoot()), "RFCS3", null,
				null, null, new String[] { PURPURCC.resources.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh") },
				null, PURPURCC.getIcon("generatepdf2.gif"),
				new String[] { PURPURCC.resources.getString("inquire.generateinquire2"),
						PURPURCC.resources.getString("inquire.generateinquire2"),
						PURPURCC.resources.getString("inquire.generateinquire2") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10", PURPURCC.getIcon("generatepdf3.gif"),
				new String[] { PURPURCC.resources.getString("inquire.generateinquire3"),
						PURPURCC.resources.getString("inquire.generateinquire3"),
						PURPURCC.resources.getString("inquire.generateinquire3") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11", PURPURCC.getIcon("showChart16.png"),
				new String[] { PURPURCC.resources.getString("inquire.showchart"),
						PURPURCC.resources.getString("inquire.showchart"),
						PURPURCC.resources.getString("inquire.showchart") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
	}

	@Override
	public final void afterBuild() {
		// The chart view starts off, so updateCharts does nothing until onAction3 turns it on.
		showChart = Boolean.FALSE;
		monthLabel = "";
		priceDataset = new DefaultCategoryDataset();
		quantityDataset = new DefaultCategoryDataset();
		pdfExporter = new PdfReportGenerator();
		// The table model must exist before the filter widgets are built, since onRefresh and
		// loadData both write into tableModel3.
		buildUi();
		setTitle(PURPURCC.resources.getString("noms.inquirebymonth.title"));
		titleIcon = PURPURCC.getIcon("inquire_calendar_month16.png");
		this.setFrameIcon(titleIcon);
		// set the allowed time
		minDate = Calendar.getInstance();
		minDate.set(1754, 1, 1);
		maxDate = Calendar.getInstance();
		maxDate.set(9999, 1, 1);
		// MATERIAL TAB - FILTER FORM FILTER ELEMENTS
		dateLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
		monthChooser = new JMonthChooser();
		yearChooser = new JYearChooser();
		// The year range matches the bounds checked in loadData, so the chooser cannot offer a
		// year the query would reject.
		yearChooser.setStartYear(1754);
		yearChooser.setEndYear(9999);
		final JLabel clientLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
		clientBox = new SearchableComboBox();
		clientBox.setPreferredWidth(130, false);
		// Index 0 of the client box is an empty item that means all clients; onClearFilter
		// selects it to remove the filter.
		loadClients(clientBox);
		// Material Filter box
		final JLabel materialLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
		materialBox = new SearchableComboBox();
		materialBox.setPreferredWidth(170, false);
		// Index 0 of the material box is likewise an empty item that means all materials.
		loadMaterials(materialBox);
		filterPanel.add(materialLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(materialBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(clientLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(clientBox, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(dateLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(monthChooser, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(yearChooser, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(filterButton, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(clearFilterButton, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.setVisible(Boolean.TRUE);
		// frame size
		setSize(500, 500);
		// shows the frame
		setVisible(true);
	}

	/**
	 * No action for add button.
	 */
	@Override
	public final void onAdd() {
		return;
	}

	@Override
	public final void onDoubleClick() {
	}

	/**
	 * No action for edit button.
	 */
	@Override
	public final void onRemove() {
		return;
	}

	/**
	 * Re load the clients and materials lists to selection.
	 */
	@Override
	public final void onRefresh() {
		//retain the selections, if changed removed.
		final String clientId = clientBox.getSelectedText();
		// Reloading replaces every item, so the selection is saved by text first and restored
		// afterwards. If the item no longer exists, the selection falls back to whatever the box
		// selects.
		loadClients(clientBox);
		clientBox.selectItemByText(clientId);
		final String matId = materialBox.getSelectedText();
		loadMaterials(materialBox);
		materialBox.selectItemByText(matId);
		// reload the data again.
		loadData();
	}

	/**
	 * Create the new ResultTableModel
	 */
	private void buildUi() {
		// adds the table model for list form.
		final String[] header = new String[] { PURPURCC.resources.getString("noms.materialbuy.table.material"),
				PURPURCC.resources.getString("noms.inquirebymonth.table.summa"),
				PURPURCC.resources.getString("noms.inquirebymonth.table.quantity") };
		// The table starts empty, with three columns: material, sum and quantity.
		final Object[][] content = new Object[0][3];
		tableModel3 = new ResultTableModel(content, header);
		tableModel.setModel(tableModel3);
		// make all the initial columns read-only
		final TableColumnModel cm = this.table.getColumnModel();
		for (int i = cm.getColumnCount() - 1; i >= 0; i--) {
			tableModel3.setColumnReadOnly(i);
		}
		// adjust columns width
		cm.getColumn(0).setPreferredWidth(150);
		// The sum and quantity columns hold Double values, which DecimalCellRenderer4 shows with
		// four decimals.
		cm.getColumn(1).setPreferredWidth(70);
		cm.getColumn(1).setCellRenderer(new DecimalCellRenderer4(this));
		cm.getColumn(2).setPreferredWidth(70);
		cm.getColumn(2).setCellRenderer(new DecimalCellRenderer4(this));
	}

	/**
	 * Query rows
	 * 
	 * @param matId
	 *            the selected material id, empty for all materials
	 * @param clientId
	 *            the selected client id, empty for all clients
	 * @param beginDate
	 *            the first day of the period
	 * @param endDate
	 *            the last day of the period
	 * @return the table rows
	 */
	@SneakyThrows
	private Object[][] queryRows(final String matId, final String clientId, final Date beginDate, final Date endDate) {
		// reset the data
		priceDataset = new DefaultCategoryDataset();
		quantityDataset = new DefaultCategoryDataset();
		monthLabel = "";
		// compile the where statement
		PreparedStatement ps = null;
		// "1=1" lets each optional filter be appended with AND whether or not any filter came
		// before it.
		String whereQuery = " WHERE (1=1) ";
		if (beginDate != null) {
			// datediff(day, begin, date_created) >= 0 keeps rows on or after the first day,
			// comparing by day so the time of day is ignored.
			whereQuery += " AND datediff(day, ?,matbuy.date_created) >= 0 ";
		}
		if (endDate != null) {
			whereQuery += " AND datediff(day, ?,matbuy.date_created) <= 0 ";
		}
		// material
		String matString = "";
		// An empty id means no filter. The id must not be null, since equals is called on it.
		if (!matId.equals("")) {
			matString = "  AND (matbuy.mat_id = ?) ";
		}
		// client
		String clientString = "";
		if (!clientId.equals("")) {
			clientString = "  AND (matbuy.client_id = ?) ";
		}
		// gennerate the where
		whereQuery = whereQuery + matString + clientString;
		final Object[][] newRows;
		try {
			// Rows are grouped per material within each year and month. Because the date range
			// covers a single month, this gives one row per material.
			final String query = "SELECT "
					+ "         matbuy.mat_id, "
					+ "         mat.mat_name, "
					+ "         mat.mat_code, "
					+ "         mat.dangerous, "
					+ "         SUM (matbuy.unit_price * matbuy.quantity) AS summa, "
					+ "         SUM (matbuy.quantity) AS quantity " + "  FROM " + "         materials_buy matbuy "
					+ "    LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id) " + whereQuery
					+ "GROUP BY Year(matbuy.date_created),Month(matbuy.date_created), matbuy.mat_id,mat.mat_name,mat.mat_code,mat.dangerous "
					+ " ORDER BY Year(matbuy.date_created) ASC, Month(matbuy.date_created) ASC";
			// A scrollable result set is required because the rows are counted with last() and
			// then reread from beforeFirst().
			ps = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// prepare the statement
			int counter = 1;
			if (beginDate != null) {
				ps.setDate(counter, new Date(beginDate.getTime()));
				counter++;
			}
			if (endDate != null) {
				ps.setDate(counter, new Date(endDate.getTime()));
				counter++;
			}
			if (!matId.equals("")) {
				ps.setString(counter, matId);
				counter++;
			}
			if (!clientId.equals("")) {
				ps.setString(counter, clientId);
			}
			final ResultSet rs = ps.executeQuery();
			// count rows
			rs.last();
			// getRow() after last() gives the row count, or 0 when the result is empty, which
			// sizes the array exactly.
			final int rowCount = rs.getRow();
			newRows = new Object[rowCount][3];
			rs.beforeFirst();
			// fetch the data into rows
			int index = 0;
			double avg1 = 0, avg2 = 0;
			final SimpleDateFormat format = new SimpleDateFormat("MMMMM yyyy");
			while (rs.next()) {
				// materal object
				final TruncatedText mat = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"),
						rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
				// materials
				newRows[index][0] = mat;
				// get summ value
				final double summ = rs.getDouble("summa");
				newRows[index][1] = summ;
				// get quantity value
				final double quantity = rs.getDouble("quantity");
				newRows[index][2] = quantity;
				// correct values
				for (int i = 1; i < newRows[index].length; i++) {
					// Boxed doubles are never null here, so this replacement only takes effect if
					// a column is later filled from a nullable value.
					if (newRows[index][i] == null) {
						newRows[index][i] = "";
					}
				}
				// analytic
				avg1 += summ;
				avg2 += quantity;
				// Every row uses the month of beginDate as its series key, so each chart shows one
				// series with one category per material.
				priceDataset.addValue(summ, format.format(beginDate), mat.getDisplayName());
				quantityDataset.addValue(quantity, format.format(beginDate), mat.getDisplayName());
				index++;
			}
			// The label is set even when no rows match, so the chart subtitle still names the
			// selected month.
			monthLabel = format.format(beginDate);
			// The averages are per material row, not per purchase. With no rows they are set to 0
			// to avoid dividing by zero.
			if (index == 0) {
				avgPrice = 0.0;
				avgQuantity = 0.0;
			} else {
				// For example, sums of 10 and 30 over two rows give avgPrice 20.0.
				avgPrice = (double) avg1 / index;
				avgQuantity = (double) avg2 / index;
			}
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
		// update the charts
		updateCharts();
		return newRows;
	}

	@Override
	protected final void loadData() {
		// get the date values
		final int month = monthChooser.getMonth();
		int year = yearChooser.getYear();
		// correct the date value before using.
		if ((year < 1753) || (year > 9999)) {
			MessageBox.showMessage(this,
					PURPURCC.resources.getString("error.date.sqlerr", dateLabel.getText()),
					PURPURCC.resources.getString("menu.main.noms.materialbuy.title"), 4, 0);
			yearChooser.requestFocus();
		} else {
			// correct year
			yearChooser.setYear(year);
			// query the data.
			// count selected days from first to last
			final Calendar c1 = Calendar.getInstance();
			// JMonthChooser months are zero-based, like Calendar, so the month passes through
			// unchanged.
			c1.set(year, month, 1);
			final Date startDate = new Date(c1.getTimeInMillis());
			// get last day of the month
			c1.set(year, month, c1.getActualMaximum(Calendar.DAY_OF_MONTH));
			final Date endDate = new Date(c1.getTimeInMillis());
			tableModel3.setRows(queryRows(materialBox.getSelectedText(), clientBox.getSelectedText(), startDate, endDate));
		}
	}

	/**
	 * Action for clear filters button.
	 */
	@Override
	protected final void onClearFilter() {
		clientBox.setSelectedIndex(0);
		materialBox.setSelectedIndex(0);
		monthChooser.setMonth(Calendar.getInstance().get(Calendar.MONTH));
		yearChooser.setYear(Calendar.getInstance().get(Calendar.YEAR));
	}

	/**
	 * Loads the clients list to given box
	 */
	@SneakyThrows
	private void loadClients(final SearchableComboBox box) {
		Statement stm = null;
		try {
			final String query = "SELECT        cl.client_id,        cl.fname,        cl.lname   FROM        clients cl  ORDER BY cl.fname ";
			stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			final ResultSet rs = stm.executeQuery(query);
			box.removeAllItems();
			box.addItem(new CompanyItem());
			while (rs.next()) {
				final CompanyItem client = new CompanyItem(rs.getString("client_id"), rs.getString("fname"),
						rs.getString("lname"));
				box.addItem(client);
			}
		} finally {
			if (stm != null) {
				stm.close();
			}
		}
	}

	/**
	 * Loads the materials list to selection.
	 */
	@SneakyThrows
	private void loadMaterials(final SearchableComboBox box) {
		Statement stm = null;
		try {
			final String query = "SELECT " + "         mat.mat_id, " + "         mat.mat_name, "
					+ "         mat.mat_code, " + "         mat.dangerous " + "   FROM " + "         materials mat "
					+ "    WHERE  mat.available_client = 1 " + " ORDER BY "
					+ "         mat.show_priority DESC, mat.mat_code ASC";
			stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			final ResultSet rs = stm.executeQuery(query);
			box.removeAllItems();
			box.addItem(new CodedItem());
			while (rs.next()) {
				final CodedItem mat = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"),
						rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
				box.addItem(mat);
			}
		} finally {
			if (stm != null) {
				stm.close();
			}
		}
	}

	/**
	 * Switch Chart view on/off
	 */
	@Override
	protected final void onAction3() {
		showChart = !showChart;
		if (showChart) {
			updateCharts();
			// The table's scrollPane becomes the left side of chartSplit, so it is removed from
			// the content pane before the split is added.
			getContentPane().remove(scrollPane);
			getContentPane().add(chartSplit, BorderLayout.CENTER);
		} else {
			getContentPane().remove(chartSplit);
			// The chart components are dropped so the next time the view is turned on they are
			// built from scratch around scrollPane.
			chartTabs = null;
			priceTab = null;
			quantityTab = null;
			chartSplit = null;
			getContentPane().add(scrollPane, BorderLayout.CENTER);
		}
		// The layout must be validated after the center component is swapped, or the change does
		// not appear.
		getContentPane().validate();
		getContentPane().repaint();
	}

	/**
	 * Executes when pdf button pressed.
	 * <p>
	 * The table content summary
	 */
	@Override
	protected final void onAction1() {
		logger.debug("Start PDF generation");
		try {
			// check the table
			if (tableModel3 == null || tableModel3.getColumnCount() == 0 || tableModel3.getRowCount() == 0) {
				MessageBox.showMessage(this,
						PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
						this.getTitle(), 4, 0);
				return;
			}
			// get the object name from first row
			final int index = ComponentsUtil.getTableColIndex(table,
					PURPURCC.resources.getString("noms.materialbuy.table.material"));
			((TruncatedText) table.getValueAt(0, index)).getText();
			// generate pdf
			pdfExporter.writeDmaPeoplePdf(tableModel3);
		} catch (FileNotFoundException fnfe) {
			MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), this.getTitle(),
					4, 0);
		}
		logger.debug("Finish PDF generation");
	}

	/**
	 * Executes when the second pdf button pressed.
	 * <p>
	 * Generate PDF for given Table Model.
	 */
	@Override
	protected final void onAction2() {
		logger.debug("Start PDF generation");
		try {
			// check the table
			if (tableModel3 == null || tableModel3.getColumnCount() == 0 || tableModel3.getRowCount() == 0) {
				MessageBox.showMessage(this,
						PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
						this.getTitle(), 4, 0);
				return;
			}
			// get the object name from first row
			final int index = ComponentsUtil.getTableColIndex(table,
					PURPURCC.resources.getString("noms.materialbuy.table.material"));
			((TruncatedText) table.getValueAt(0, index)).getText();
			// generate pdf
			pdfExporter.writeMaterialsPdf(tableModel3,
					PURPURCC.resources.getString("inquire.savedialog.dmafile3.people"), true, false, connection);
		} catch (FileNotFoundException fnfe) {
			MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), this.getTitle(),
					4, 0);
		}
		logger.debug("Finish PDF generation");
	}

	/**
	 * Builds or refreshes the price and quantity charts while the chart view is on.
	 */
	private void updateCharts() {
		// update the charts
		if (!showChart) {
			return;
		}
		// Create a chart to monitor material price
		if (chartTabs == null) {
			// tabs price and quantity
			chartTabs = new JTabbedPane();
			// price
			priceTab = new JPanel(new GridLayout());
			priceChart = Chart3DFactory.createChartPanel(PURPURCC.resources.getString("noms.inquirebymonth.chart.title"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle", monthLabel),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit"), avgPrice, priceDataset, null,
					false);
			priceScroll = new JScrollPane(priceChart);
			priceTab.add(priceScroll);
			// quantity
			quantityTab = new JPanel(new GridLayout());
			quantityChart = Chart3DFactory.createChartPanel(
					PURPURCC.resources.getString("noms.inquirebymonth.chart.title2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle2", monthLabel),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit2"), avgQuantity, quantityDataset,
					null, false);
			quantityScroll = new JScrollPane(quantityChart);
			quantityTab.add(quantityScroll);
			// add the two charts to tabbed pane
			chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebymonth.tabs.pricemonth"),
					PURPURCC.getIcon("ChartMoney-16.png"), priceTab);
			chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebymonth.tabs.qualitymonth"),
					PURPURCC.getIcon("ChartMoney-16.png"), quantityTab);
		} else {
			// price
			final JFreeChart chart = Chart3DFactory.createChart3D(
					PURPURCC.resources.getString("noms.inquirebymonth.chart.title"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle", monthLabel),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit"), avgPrice, priceDataset, null,
					false);
			((ChartPanel) priceChart).setChart(chart);
			// quantity
			final JFreeChart chart2 = Chart3DFactory.createChart3D(
					PURPURCC.resources.getString("noms.inquirebymonth.chart.title2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle2", monthLabel),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit2"), avgQuantity, quantityDataset,
					null, false);
			((ChartPanel) quantityChart).setChart(chart2);
		}
		// split panel
		if (chartSplit == null) {
			// The split is created only once per time the chart view is shown, with the table
			// taking one third of the frame width.
			chartSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, chartTabs);
			chartSplit.setOneTouchExpandable(true);
			chartSplit.setDividerLocation(getWidth() / 3);
		}
		chartSplit.repaint();
	}
}
