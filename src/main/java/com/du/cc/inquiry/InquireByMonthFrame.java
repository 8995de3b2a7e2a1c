/*
 * Lists, for one calendar month, each material's total purchase amount (unit price times quantity)
 * and total quantity bought by companies, optionally narrowed to one material and one company.
 * loadData turns the month and year choosers into the month's first and last day and passes them,
 * with the two combo box selections, to queryMonthlyRows. That method builds a parameterised SQL
 * query and returns the table rows. As a side effect it refills the two chart datasets, the
 * averages and the month title that updateCharts reads. onAction3 swaps the plain table for a
 * split pane with two chart tabs and back, and onAction1 and onAction2 export the current result
 * model to PDF.
 */
package com.du.cc.inquiry;

import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy.Chart3DFactory;
import com.du.cc.materialbuy2.ContractPdfExporter;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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
import javax.swing.table.TableColumnModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Inquiry of the materials bought by companies in a selected month, with optional charts.
 */
public final class InquireByMonthFrame extends BaseListWindow {

	
	/**
	 * Picture of the panel
	 */
	private ImageIcon frameIcon;
	
	/**
	 * Table with the query result
	 */
	private ResultTableModel resultModel;
	
	/**
	 * Select the month in the Clients report
	 */
	private JMonthChooser monthChooser;
	
	/**
	 * Dates
	 */
	private JLabel dateLabel;
	
	/**
	 * Year chooser
	 */
	private JYearChooser yearChooser;
	
	/**
	 * Filter boxes filled by fillCompanyList and fillMaterialList, each with an empty first item;
	 * their selected text is passed to queryMonthlyRows as the ID filter, where an empty string
	 * drops that condition.
	 */
	private SearchableComboBox companyBox, materialBox;
	
	/**
	 * Used to generate the PDF exports
	 */
	private ContractPdfExporter pdfExporter;
	
	/**
	 * Whether the chart panel is visible
	 */
	private boolean chartVisible;
	/**
	 * Created once per chart display by updateCharts; later refreshes only replace the chart
	 * inside through ChartPanel.setChart, so these panels must be ChartPanel instances.
	 */
	private JPanel priceChartPanel;
	private JScrollPane priceChartScroll;
	private JPanel qualityChartPanel;
	private JScrollPane qualityChartScroll;
	
	/**
	 * The panel with the charts (with tab).
	 */
	private JTabbedPane chartTabs;
	
	/**
	 * The split Pane that contains the table and the charts panels.
	 */
	private JSplitPane splitPane;
	/**
	 * Set to null with chartTabs and splitPane when the charts are hidden, so the next display
	 * builds them again.
	 */
	private JPanel priceTabPanel;
	private JPanel qualityTabPanel;
	
	/**
	 * Earliest and latest supported dates
	 */
	private Calendar startDate, endDate;
	
	/**
	 * Data for the monthly amounts and quantities.
	 */
	private DefaultCategoryDataset amountDataset, quantityDataset;
	
	/**
	 * Average amount and quantity in the last displayed month
	 */
	private double averageAmount, averageQuantity;
	
	/**
	 * The title of the currently displayed month
	 */
	private String monthTitle;
	
	/**
	 * Builds the window
	 * @param desktop The Desktop pane
	 * @param connection Connection to DB
	 */
	public InquireByMonthFrame(final MainWindow desktop, final Connection connection) {
		// Passes the preferences node, the refresh labels and three extra actions to the base
		// window: F10 for the PDF export (onAction1), F11 for the summary PDF (onAction2) and F12
		// for the chart toggle (onAction3); each label array repeats one resource string three
		// times.
		super(
				desktop,
				connection,
				new PreferencesNode(
						"InquireByMonthCompaniesList", Preferences.userRoot()	
						),
				"RFCS3",
				null,
				null,
				null,
				// Refresh
				new String[]{
						PURPURCC.resources.getString("buttons.refresh"), 	
						PURPURCC.resources.getString("buttons.refresh"), 		
						PURPURCC.resources.getString("buttons.refresh")
				},
				null,
				PURPURCC.getIcon("generatepdf2.gif"),
				// PDF to file
				new String[]{
						PURPURCC.resources.getString("inquire.generateinquire2"), 
						PURPURCC.resources.getString("inquire.generateinquire2"), 
						PURPURCC.resources.getString("inquire.generateinquire2")
				},
				javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
				"F10",
				PURPURCC.getIcon("generatepdf3.gif"),
				// Quant PDF to file
				new String[]{
						PURPURCC.resources.getString("inquire.generateinquire3"), 
						PURPURCC.resources.getString("inquire.generateinquire3"), 
						PURPURCC.resources.getString("inquire.generateinquire3")
				},
				javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
				"F11",
				PURPURCC.getIcon("showChart16.png"),
				// Show chart
				new String[]{
						PURPURCC.resources.getString("inquire.showchart"), 
						PURPURCC.resources.getString("inquire.showchart"), 
						PURPURCC.resources.getString("inquire.showchart")
				},
				javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
				"F12"
		);
	}
	
	/**
	 * Called when building the UI
	 */
	@Override
	public final void afterBuild() {
		// The datasets and exporter must exist before any chart display or export, so they are set
		// before the UI is built.
		this.chartVisible = false;
		this.monthTitle = "";
		this.amountDataset = new DefaultCategoryDataset();
		this.quantityDataset = new DefaultCategoryDataset();
		this.pdfExporter = new ContractPdfExporter();
		
		// Installs the result model and renderers on the table before the filter controls are
		// added.
		buildUi();
		
		setTitle(PURPURCC.resources.getString("noms.inquirebymonth.title.company"));
		frameIcon = PURPURCC.getIcon("inquire_calendar_month16.png");
		setFrameIcon(frameIcon);
		
		// Calendar months are zero based, so month 1 here is February: the two calendars hold 1
		// February 1754 and 1 February 9999.
		this.startDate = Calendar.getInstance();
		startDate.set(1754, 1, 1);
		this.endDate = Calendar.getInstance();
		endDate.set(9999, 1, 1);
		
		dateLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
		monthChooser = new JMonthChooser();
		yearChooser = new JYearChooser();
		// Limits the year chooser to the same span as the two calendars above.
		yearChooser.setStartYear(1754);
		yearChooser.setEndYear(9999);
		JLabel jLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
		companyBox = new SearchableComboBox();
		companyBox.setPreferredWidth(130, false);
		// Filling the list also adds an empty first item, which onClearFilter selects to clear the
		// filter.
		fillCompanyList(companyBox);
		JLabel jLabel3 = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
		materialBox = new SearchableComboBox();
		materialBox.setPreferredWidth(170, false);
		fillMaterialList(materialBox);
		
		// Filter grid: material at columns 0-1, company at 2-3, date label at 6, month at 7, year
		// at 9, then the filter and clear buttons at 10 and 11; only the two combo boxes have
		// weight 1, so they take any extra width.
		filterPanel.add(
				jLabel3, 	
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, new Insets(2, 2, 2, 2), 0, 0)
		);
		filterPanel.add(
				materialBox, 	
				new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0)
		);
		filterPanel.add(
				jLabel, 	
				new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, new Insets(2, 2, 2, 2), 0, 0)
		);
		filterPanel.add(
				companyBox, 	
				new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0)
		);

		filterPanel.add(
				dateLabel, 	
				new GridBagConstraints(6, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, new Insets(2, 2, 2, 2), 0, 0)
		);
		filterPanel.add(
				monthChooser, 	
				new GridBagConstraints(7, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0)
		);
		
		filterPanel.add(
				yearChooser, 	
				new GridBagConstraints(9, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0)
		);
		filterPanel.add(
				filterButton, 	
				new GridBagConstraints(10, 0, 1, 1, 0, 0, GridBagConstraints.EAST, 0, new Insets(2, 2, 2, 2), 0, 0)
		);
		
		filterPanel.add(
				clearFilterButton, 	
				new GridBagConstraints(11, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0)
		);

		filterPanel.setVisible(true);

		// Sized before it is shown so the window does not appear first at its default size.
		setSize(500, 500);
		setVisible(true);
	}

	/**
	 * Called when the add button is clicked. Not useful for this report! 
	 */
	@Override
	public final void onAdd() {
	}

	/**
	 * Called when edit button or menu is clicked. Not useful for this report!
	 */
	@Override
	public final void onRemove() {
	}

	/**
	 * Called on a double click. Not useful for this report!
	 */
	@Override
	public final void onDoubleClick() {
	}

	/**
	 * Called when refresh
	 */
	@Override
	public final void onRefresh() {
		// Refill the companies and material lists
		String text = companyBox.getSelectedText();
		// The selection is read before refilling because removeAllItems discards it; it is then
		// restored by matching text, and loadData runs with the refreshed lists.
		fillCompanyList(companyBox);
		companyBox.selectItemByText(text);
		
		text = materialBox.getSelectedText();
		fillMaterialList(materialBox);
		materialBox.selectItemByText(text);
		
		// Load data
		loadData();
	}
	
	/**
	 * Prepares the model for the table
	 * 
	 */
	private void buildUi() {
		//Populate the model
		Object data[][] = new Object[0][3];

		// Starts with zero rows and three columns (material, amount, quantity); loadData later
		// replaces the data through setData.
		resultModel = new ResultTableModel(
				data, 
				new String[]{
						PURPURCC.resources.getString("noms.materialbuy.table.material"),
						PURPURCC.resources.getString("noms.inquirebymonth.table.summa"),
						PURPURCC.resources.getString("noms.inquirebymonth.table.quantity")
				}
		);
		
		tableModel.setTableModel(resultModel);
		TableColumnModel columnModel = table.getColumnModel();
		
		// Lets the result model prepare every column, walking from the last column to the first.
		for (int counter = columnModel.getColumnCount() - 1; counter >= 0; counter--) {
			resultModel.prepareColumn(counter);
		}
		
		columnModel.getColumn(0).setPreferredWidth(150);
		columnModel.getColumn(1).setPreferredWidth(70);
		// Amount and quantity cells go through PriceCellRenderer2, which right-aligns Double
		// values with four decimals, e.g. 12.5 shows as 12.5000.
		columnModel.getColumn(1).setCellRenderer(new PriceCellRenderer2(this));
		columnModel.getColumn(2).setPreferredWidth(70);
		columnModel.getColumn(2).setCellRenderer(new PriceCellRenderer2(this));
	}
	
	/**
	 * Does the actual query returns the rows
	 * @param materialID The material ID to use as filter
	 * @param companyID The company ID to use as filter
	 * @param fromDate The beginning date
	 * @param toDate The end date 
	 * @return All the data
	 */
	private Object[][] queryMonthlyRows(final String materialID, final String companyID, final java.sql.Date fromDate, final java.sql.Date toDate) {
		Statement statement = null;
		String queryParameters, query, query2;
		Object rows[][];

		// New dataset objects on every query, so the next chart update draws only this month's
		// rows.
		this.amountDataset = new DefaultCategoryDataset();
		this.quantityDataset = new DefaultCategoryDataset();
		this.monthTitle = "";
		
		try {
			//Calculate the arguments
			queryParameters = " WHERE (1=1) ";
			if (fromDate != null) {
				// datediff(day, from, date_created) is the day count from fromDate to the
				// purchase, so >= 0 keeps purchases on or after fromDate and <= 0 keeps those on
				// or before toDate; the time of day is ignored.
				queryParameters = queryParameters + " AND datediff(day, ?,matbuy.date_created) >= 0 ";
			}
			if (toDate != null) {
				queryParameters = queryParameters + " AND datediff(day, ?,matbuy.date_created) <= 0 ";
			}
			query2 = "";
			if (! materialID.equals("")) {
				query2 = "  AND (matbuy.mat_id = ?) ";
			}
			query = "";
			if (! companyID.equals("")) {
				query = "  AND (matbuy.company_id = ?) ";
			}
			// Combine the conditions
			query = queryParameters + query2 + query; 
				
			// Get the purchases with the amounts and quantities summed up
			query = "SELECT " +
						  "matbuy.mat_id, " +
						  "mat.mat_name, " +
						  "mat.mat_code, " +
						  "mat.dangerous, " +
						  "SUM (matbuy.unit_price * matbuy.quantity) AS summa, " +
						  "SUM (matbuy.quantity) AS quantity " +
					"FROM " +
							  "materials_buy_companies matbuy " +
						  "LEFT OUTER JOIN " +
						  "materials mat " +
						  "ON(matbuy.mat_id = mat.mat_id)" + query + 
					" GROUP BY Year(matbuy.date_created), "
					+ " Month(matbuy.date_created), "
					+ " matbuy.mat_id, "
					+ "mat.mat_name, "
					+ "mat.mat_code, "
					+ "mat.dangerous " +
						" ORDER BY Year(matbuy.date_created) ASC, Month(matbuy.date_created) ASC"
					;
				
			// JDBC parameters are numbered from 1; index advances only for conditions that were
			// appended.
			int index = 1;
			try {
				// A scroll-insensitive result set is needed because the row count is taken with
				// last() and the cursor is then rewound.
				statement = connection.prepareStatement(
						query, 
						ResultSet.TYPE_SCROLL_INSENSITIVE, 
						ResultSet.CONCUR_READ_ONLY
				);
				
				if (fromDate != null) {
					((PreparedStatement)statement).setDate(index, new java.sql.Date(fromDate.getTime()));
					index++;
				}
				if (toDate != null) {
					((PreparedStatement) statement).setDate(index, new java.sql.Date(toDate.getTime()));
					index++;
				}
				if (! materialID.equals("")) {
					((PreparedStatement) statement).setString(index, materialID);
					index++;
				}
				if (! companyID.equals("")) {
					((PreparedStatement) statement).setString(index, companyID);
					index++;
				}

				ResultSet resultsLine = ((PreparedStatement)statement).executeQuery();
				int currentRow = 0;
				
				// getRow on the last row gives the row count, and 0 when there are no rows, so an
				// empty month gives an empty array; beforeFirst rewinds for the loop.
				resultsLine.last();
				rows = new 	Object[resultsLine.getRow()][3];
				resultsLine.beforeFirst();
				currentRow = 0;
				
				double totalAmount = 0, totalQuantity = 0;
				// Pattern for the full month name followed by the four-digit year, used both as
				// the dataset row key and as the chart subtitle.
				SimpleDateFormat format = new SimpleDateFormat("MMMMM yyyy");
				
				while (resultsLine.next()) {
					// Material
					TruncatedText item = new CodedItem(
							resultsLine.getString("mat_id"),
							resultsLine.getString("mat_name"),
							resultsLine.getString("mat_code"),
							resultsLine.getBoolean("dangerous"),
							0
					);
					rows[currentRow][0] = item;
					
					double amount = resultsLine.getDouble("summa");
					rows[currentRow][1] = amount;

					double quantity = resultsLine.getDouble("quantity");
					rows[currentRow][2] = quantity;
					
					for (int column = 1; column < rows[currentRow].length; column++) {
						if (rows[currentRow][column] == null) {
							rows[currentRow][column] = "";
						}
					}
					
					totalAmount = totalAmount + amount;
					totalQuantity = totalQuantity + quantity;
					// Every row goes under the one month key with the material's full text as the
					// category. Two rows with the same full text share one category, so the later
					// addValue replaces the earlier value.
					amountDataset.addValue(amount, format.format(fromDate), item.getFullText());
					quantityDataset.addValue(quantity, format.format(fromDate), item.getFullText());
					currentRow++;
				}

				// The averages are plain means over the rows: amounts 10, 20 and 30 give 20. With
				// no rows they are set to 0, so there is no division by zero.
				monthTitle = format.format(fromDate);
				if (currentRow == 0) {
					averageAmount = 0;
					averageQuantity = 0;
				} else {
					averageAmount = totalAmount / currentRow;
					averageQuantity = totalQuantity / currentRow;
				}
				
			} finally {
				// Closing the statement also closes its result set, and the finally block does
				// this even when reading fails.
				if (statement != null) {
					statement.close();
				}
			}
			
			// Charts are refreshed only while visible; onAction3 builds them from the latest data
			// when they are shown.
			if (chartVisible) {
				// Only an open chart view is refreshed here; onAction3 builds the charts from
				// these fields when they are shown.
				updateCharts();
			}
			
			return rows;
		} catch (SQLException e) {
			// The SQLException leaves as an unchecked throw, so callers such as loadData declare
			// nothing.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Loads the data according to the filter.
	 */
	@Override
	protected final void loadData() {
		int monthIndex, year;

		// JMonthChooser months are zero based like Calendar, so the index is passed directly to
		// Calendar.set.
		monthIndex = monthChooser.getMonth();
		year = yearChooser.getYear();
		
		// A year outside the range shows an error, moves the focus to the year field and returns
		// without querying, so the table keeps its previous rows.
		if ((year < 1753) || (year > 9999)) {
			MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", dateLabel.getText()), getTitle(), 4, 0);
			yearChooser.requestFocus();
			return;
		} else {
			yearChooser.setYear(year);
		}
		
		Calendar start, end;
		start = Calendar.getInstance();
		// Day 1 of the chosen month. The last day comes from start's actual maximum, e.g. 29 for
		// February of a leap year. Both calendars keep the current time of day, which the
		// day-based datediff ignores.
		start.set(year, monthIndex, 1);
		java.sql.Date fromDate = new java.sql.Date(start.getTimeInMillis());
		end = Calendar.getInstance();
		end.set(year, monthIndex, start.getActualMaximum(Calendar.DAY_OF_MONTH));
		java.sql.Date toDate = new java.sql.Date(end.getTimeInMillis());
		
		// The selected texts of the two boxes are used as the material and company IDs.
		resultModel.setData(queryMonthlyRows(
				materialBox.getSelectedText(), 
				companyBox.getSelectedText(),
				fromDate, 
				toDate
		));
	}

	/**
	 * Clears the filter
	 */
	@Override
	protected final void onClearFilter() {
		// Index 0 is the empty item the fill methods put first, which clears both filters; month
		// and year go back to the current date.
		companyBox.setSelectedIndex(0);
		materialBox.setSelectedIndex(0);
		monthChooser.setMonth(Calendar.getInstance().get(Calendar.MONTH));
		yearChooser.setYear(Calendar.getInstance().get(Calendar.YEAR));
	}
	
	/**
	 * Fills the companies combo box.
	 * @param companyBox The companies combo box
	 */
	private void fillCompanyList(final SearchableComboBox companyBox) {
		// Prepare the query
		Statement statement = null;
		
		try {
			try {
				statement = connection.createStatement(
						ResultSet.TYPE_SCROLL_INSENSITIVE, 
						ResultSet.CONCUR_READ_ONLY
				);
				// Every company, ordered by name.
				ResultSet statuses_rs = statement.executeQuery(
						"SELECT " +
							"cl.company_id, " +
							"cl.name, " +
							"cl.bulstat " +
	                   "FROM " +
	                       	  "companies cl " +
	                    " ORDER BY cl.name "
				);
			
				// Add the rows to the list
				companyBox.removeAllItems();
			
				// The empty first item is the no-filter entry that onClearFilter selects.
				companyBox.addItem(new CompanyItem());
				while (statuses_rs.next()) {
					companyBox.addItem(new CompanyItem(statuses_rs.getString("company_id"), statuses_rs.getString("name"), statuses_rs.getString("bulstat")));
				}
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Fills the materials combo box.
	 * @param materialsBox The materials combo box
	 */
	private void fillMaterialList(final SearchableComboBox materialsBox) {
		// Prepare the query
		Statement statement = null;

		try {
			try {
				statement = connection.createStatement(
						ResultSet.TYPE_SCROLL_INSENSITIVE, 
						ResultSet.CONCUR_READ_ONLY
				);
				// Only materials with available_company = 1, highest show_priority first, then by
				// code.
				ResultSet statuses_rs = statement.executeQuery(
						"SELECT " +
							  "mat.mat_id, " +
							  "mat.mat_name, " +
							  "mat.mat_code, " +
							  "mat.dangerous " +
		                  " FROM " +
		                	  " materials mat " +
	                    " WHERE " +
	                     	  " mat.available_company = 1 " +
	                    " ORDER BY " +
								      "mat.show_priority DESC, " +
								      "mat.mat_code ASC"
				);
			
				// Add the rows to the list
				materialsBox.removeAllItems();
			
				// The empty first item is the no-filter entry for materials.
				materialsBox.addItem(new CodedItem());
				while (statuses_rs.next()) {
					materialsBox.addItem(new CodedItem(
							statuses_rs.getString("mat_id"),
							statuses_rs.getString("mat_name"),
							statuses_rs.getString("mat_code"),
							statuses_rs.getBoolean("dangerous"),
							0
					));
				}
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Called by the Show chart button or menu
	 */
	@Override
	protected final void onAction3() {
		// The flag is flipped before updateCharts runs, because updateCharts returns at once while
		// it is false.
		chartVisible = ! chartVisible;
		
		if (chartVisible) {
			// Show the chart
			updateCharts();
			// The table's scroll pane is placed inside the split pane by updateCharts, so it is
			// taken out of the content pane and the split pane takes its place.
			getContentPane().remove(scrollPane);
			getContentPane().add(splitPane, BorderLayout.CENTER);
		} else {
			// Hiding drops the tabs, tab panels and split pane so the next display builds new
			// ones, then puts the table's scroll pane back in the centre.
			getContentPane().remove(splitPane);
			chartTabs = null;
			priceTabPanel = null;
			qualityTabPanel = null;
			splitPane = null;
			getContentPane().add(scrollPane, BorderLayout.CENTER);
		}
		
		// validate and repaint are needed after swapping components so the layout and screen show
		// the new arrangement.
		getContentPane().validate();
		getContentPane().repaint();
	}
	
	/**
	 * Called when PDF to file button.
	 */
	@Override
	protected final void onAction1() {
		logger.debug("Start PDF generation");
		try {
			// A missing model or an empty table shows a message and returns before the finish
			// message is logged.
			if ((resultModel == null) || (resultModel.getColumnCount() == 0) || (resultModel.getRowCount() == 0)) {
				// The table must not be empty!
				MessageBox.showMessage(
		                 this, 
		                 PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"), 
		                 getTitle(), 
		                 4, 
		                 0
				);
				return;
			}

			int companyColumnIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
			
			// Reads the company cell of the first row
			if ((companyColumnIndex >= 0) && (companyColumnIndex < table.getColumnCount())) {
				TruncatedText text = (TruncatedText)this.table.getValueAt(0, companyColumnIndex);
				text.getText();
			}
			
			// Export the table
			pdfExporter.exportMaterialSchedule(resultModel);
		} catch (FileNotFoundException e) {
			// A FileNotFoundException from the exporter is reported as a file error instead of
			// being thrown.
			MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), getTitle(),
		                 4, 0);
		}
		logger.debug("Finish PDF generation");
	}
	
	/**
	 * Used to generate the summary PDF export
	 */
	@Override
	protected final void onAction2() {
		logger.debug("Start PDF generation");
		try {
			// Same empty-table check as the PDF export above.
			if ((resultModel == null) || (resultModel.getColumnCount() == 0) || (resultModel.getRowCount() == 0)) {
				// The table must not be empty!
				MessageBox.showMessage(
		                 this, 
		                 PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"), 
		                 getTitle(), 
		                 4, 
		                 0
				);
				return;
			}

			int companyColumnIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
			
			// Reads the company cell of the first row
			if ((companyColumnIndex >= 0) && (companyColumnIndex < table.getColumnCount())) {
				TruncatedText text = (TruncatedText)this.table.getValueAt(0, companyColumnIndex);
				text.getText();
			}
			
			// Export the table
			pdfExporter.exportSummaryReport(resultModel, PURPURCC.resources.getString("inquire.savedialog.dmafile3.people"), true, false, connection);
		} catch (FileNotFoundException e) {
			MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), getTitle(),
		                 4, 0);
		}
		logger.debug("Finish PDF generation");
	}
	
	/**
	 * Updates the chart
	 */
	private void updateCharts() {
		// Charts are built only while shown.
		if (! chartVisible) {
			return;
		}

		// The first call after a display builds both tabs. Each chart panel sits in a scroll pane
		// inside a GridLayout panel, so it fills its tab. The price chart uses averageAmount as
		// its limit value and the quantity chart uses averageQuantity.
		if (chartTabs == null) {
			chartTabs = new JTabbedPane();
			priceTabPanel = new JPanel(new GridLayout());
			priceChartPanel = Chart3DFactory.createChartPanel(
					PURPURCC.resources.getString("noms.inquirebymonth.chart.title"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle", monthTitle),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit"),
					averageAmount,
					amountDataset, 
					null,
					false
			);
			priceChartScroll = new JScrollPane(priceChartPanel);
			priceTabPanel.add(priceChartScroll);
			
			qualityTabPanel = new JPanel(new GridLayout());
			qualityChartPanel = Chart3DFactory.createChartPanel(
					PURPURCC.resources.getString("noms.inquirebymonth.chart.title2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle2", monthTitle),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit2"),
					averageQuantity,
					quantityDataset, 
					null,
					false
			);
			qualityChartScroll = new JScrollPane(qualityChartPanel);
			qualityTabPanel.add(qualityChartScroll);
			
			
			chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebymonth.tabs.pricemonth"), PURPURCC.getIcon("ChartMoney-16.png"), priceTabPanel);
			chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebymonth.tabs.qualitymonth"), PURPURCC.getIcon("ChartMoney-16.png"), qualityTabPanel);
		    
		    
		} else {
			// Later calls keep the tabs and panels and only push newly built charts into the
			// existing ChartPanels, so the selected tab stays as it is.
			JFreeChart chart = Chart3DFactory.createChart3D(
					PURPURCC.resources.getString("noms.inquirebymonth.chart.title"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle", monthTitle),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit"),
					averageAmount,
					amountDataset, 
					null,
					false
			);
			((ChartPanel)priceChartPanel).setChart(chart);
			chart = Chart3DFactory.createChart3D(
					PURPURCC.resources.getString("noms.inquirebymonth.chart.title2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.subtitle2", monthTitle),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisx"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.axisy"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.tooltip2"),
					PURPURCC.resources.getString("noms.inquirebymonth.chart.limit2"),
					averageQuantity,
					quantityDataset, 
					null,
					false
			);
			((ChartPanel)qualityChartPanel).setChart(chart);
		}

		// The split pane is built once per display with the table on the left and the charts on
		// the right; a 500 pixel window puts the divider at 166.
		if (splitPane == null) {
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, chartTabs);
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerLocation(getWidth() / 3);
		}
		splitPane.repaint();
	}
	
	/**
	 * Rethrows a checked exception without declaring it.
	 * @param thrown The exception to rethrow
	 * @return Never returns normally
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// Because of erasure the cast to T checks nothing, so a checked exception is thrown
		// without a throws clause; the RuntimeException return type only lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
}
