package com.du.cc.inquiry;

import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy.PdfReportGenerator;
import com.ui.input.util.AlignedCellRenderer;
import com.ui.input.util.DecimalDocument;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.TruncatedText;
import com.isydc.util.MessageBox;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

/**
 * 
 * <b>Title:</b>[PURPURCC - Справка за данъци]<br>
 * <b>Description:</b>[Главният клас за справка за годишни данъци върху
 * направени доставки по клиенти] <br>
 */
public final class InquireYearFrame extends BaseListWindow {

	/**
	 * icon
	 */
	private ImageIcon icon;

	/**
	 * Table model with the inquiry rows
	 */
	private ResultTableModel tableModel5;

	/** Поле за търсене по година */
	private JTextField yearField;
	/** Надпис за полето Година */
	private JLabel yearLabel;
	/** Обект за създаване на PDF с данните от грида */
	private PdfReportGenerator pdfWriter;
	/**
	 * Стринг за година за която се генерира PDF
	 */
	private String year = "";

	/**
	 * Creates a new <code>InquireYearFrame</code> instance that uses the given
	 * database connection.
	 * 
	 * @param mainFrame
	 *            Parent window
	 * @param connection
	 *            Connection to the database
	 */
	public InquireYearFrame(final MainFrame mainFrame,
			final Connection connection) {
		// Both constructors pass the same preferences node, so column settings are shared between
		// them.
		super(mainFrame, connection, new PreferencesNode(
				"InquireLegalYearAllList", Preferences.userRoot()),
				"RFCS2",
				null,
				null,
				null,
				new String[] {
			PURPURCC.resources.getString("buttons.refresh"),
					PURPURCC.resources.getString("buttons.refresh"),
					PURPURCC.resources.getString("buttons.refresh") },
				null,
				null,
				null,
				null,
				null,
				PURPURCC.getIcon("generatepdf2.gif"),
				new String[] {
						PURPURCC.resources.getString("inquire.generateinquire2"),
						PURPURCC.resources.getString("inquire.generateinquire2"),
						PURPURCC.resources.getString("inquire.generateinquire2") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
				"F10",
				null,
				null,
				null,
				null
		);
	}

	/**
	 * Creates a new <code>InquireYearFrame</code> instance that uses the given
	 * database connection.
	 * 
	 * @param parent
	 *            Parent window
	 * @param connection
	 *            Connection to the database
	 */
	public InquireYearFrame(final MainWindow parent,
			final Connection connection) {
		super(parent, connection, new PreferencesNode("InquireLegalYearAllList",
				Preferences.userRoot()),
				"RFCS2",
				null,
				null,
				null,
				new String[] {
			PURPURCC.resources.getString("buttons.refresh"),
					PURPURCC.resources.getString("buttons.refresh"),
					PURPURCC.resources.getString("buttons.refresh") },
				null,
				null,
				null,
				null,
				null,
				PURPURCC.getIcon("generatepdf2.gif"),
				new String[] {
						PURPURCC.resources.getString("inquire.generateinquire2"),
						PURPURCC.resources.getString("inquire.generateinquire2"),
						PURPURCC.resources.getString("inquire.generateinquire2") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
				"F10",
				null,
				null,
				null,
				null
		);
	}

	/**
	 * Sets up the table columns and the year filter.
	 * 
	 */
	@Override
	public final void afterBuild() {

		pdfWriter = new PdfReportGenerator();

		InquireYearFrame materialBuyInquiryFrame = this;
		String[] strArray = {
				PURPURCC.resources.getString("noms.materialbuy.table.clientname"), // Name
				PURPURCC.resources.getString("noms.client.table.egn"),              
				PURPURCC.resources.getString("noms.client.table.address"),
				PURPURCC.resources.getString("noms.materialbuy.table.price"),
				PURPURCC.resources.getString("noms.materialbuy.table.tax")};
		// Starts with zero rows but five columns, matching the header array above.
		Object[][] objectArray = new Object[0][5];
		materialBuyInquiryFrame.tableModel5 = new ResultTableModel(objectArray, strArray);
		materialBuyInquiryFrame.tableModel.setModel(materialBuyInquiryFrame.tableModel5);
		TableColumnModel tableColumnModel5;
		// Columns are set up from the last index down to 0.
		int i = (tableColumnModel5 = materialBuyInquiryFrame.table
				.getColumnModel()).getColumnCount() - 1;
		while (i >= 0) {
			materialBuyInquiryFrame.tableModel5.setupColumn(i--);
		}
		// Column indexes here must follow the order of the header array: name, egn, address,
		// price, tax.
		tableColumnModel5.getColumn(0).setPreferredWidth(230);
		tableColumnModel5.getColumn(1).setPreferredWidth(150);
		tableColumnModel5.getColumn(1).setCellRenderer(
				new AlignedCellRenderer(0));
		tableColumnModel5.getColumn(2).setPreferredWidth(280);
		tableColumnModel5.getColumn(3).setPreferredWidth(140);
		tableColumnModel5.getColumn(3).setCellRenderer(new TaxCellRenderer(materialBuyInquiryFrame));
		tableColumnModel5.getColumn(4).setPreferredWidth(140);
		tableColumnModel5.getColumn(4).setCellRenderer(new TaxCellRenderer(materialBuyInquiryFrame));

		setTitle(PURPURCC.resources.getString("noms.inquireyear.title"));
		icon = PURPURCC.getIcon("reportgenYear.png");
		setFrameIcon(icon);

		yearLabel = new JLabel(
				PURPURCC.resources.getString("noms.inquireyear.filter.year"));
		yearField = new JTextField();
		// Limits the year field to at most 4 characters through DecimalDocument.
		this.yearField.setDocument(new DecimalDocument(4, this.yearField, false));

		// Add the general data to the panel
		filterPanel.add(yearLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,
						2, 2, 2), 0, 0));
		filterPanel.add(yearField, new GridBagConstraints(7, 0, 1, 1, 0.33, 0.33,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(filterButton, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2,
						2, 2, 2), 0, 0));
		filterPanel.add(clearFilterButton, new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.setVisible(true);

		setSize(500, 500);
		setVisible(true);

	}

	@Override
	public final void onAdd() {
		// Not used
	}

	@Override
	public final void onDoubleClick() {
		// Not used
	}

	@Override
	public final void onRemove() {
		// Not used
	}

	/**
	 * Reloads the data.
	 * 
	 */
	@Override
	public final void onRefresh() {
		// The remove button is reused as the reload action.
		loadData();
	}

	/**
	 * Loads the totals per client for the given year.
	 * 
	 * @param year
	 *            year to filter by, empty for all years
	 * @return table rows
	 * 
	 */
	@SneakyThrows
	private Object[][] loadRows(String year) {
		Object[][] rows = null;
		PreparedStatement stmt = null;
		// "1=1" lets the year condition be appended with AND whether or not it is used.
		String dateHelper = " WHERE (1=1) ";
		// The year string is also kept for the PDF title; with no year a "not defined" text from
		// the resources is stored instead.
		if (year != null && !year.equals("")) {
			// Add the year condition to the WHERE clause
			dateHelper += " AND YEAR(matbuy.date_created) = ? ";
			this.year = year;
		} else {
			this.year = PURPURCC.resources
					.getString("noms.inquireyear.filter.year.notdefine");
		}
		// The tax column is 10% of quantity times unit price, e.g. 3 * 20.00 gives price 60.00 and
		// tax 6.00.
		try {
			// Create statement
			final String sql = "SELECT "
					+ "         cl.client_id, "
					+ "         cl.fname + ' ' + COALESCE(cl.mname, '') + ' ' + cl.lname AS name, "
					+ "          cl.egn, "
					+ "         cl.address, "
					+ "         SUM(matbuy.quantity * matbuy.unit_price) AS price, "
					+ "          SUM((matbuy.quantity * matbuy.unit_price) * 10/100) AS tax "
					+ "  FROM "
					+ "          materials_buy matbuy "
					+ "     LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id) "
					+ "     LEFT OUTER JOIN clients cl ON(matbuy.client_id = cl.client_id) "
					+ " "
					+ dateHelper
					+ " GROUP BY cl.client_id, cl.fname, cl.mname, cl.lname, cl.egn, cl.address "
					+ " ORDER BY name ";
			// Create a statement for execution
			stmt = connection
					.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
			// The parameter is bound only when the placeholder was added above, so the two checks
			// must stay in step.
			if (year != null && !"".equals(year)) {
				stmt.setString(1, year);
			}

			ResultSet result = stmt.executeQuery();
			// Jumping to the last row gives the row count for sizing the array; this needs the
			// scroll-insensitive result set requested above.
			result.last();
			rows = new Object[result.getRow()][5];
			result.beforeFirst();
			// Fill the rows with the data

			for (int i = 0; result.next(); i++) {
				TruncatedText tText = new TruncatedText();
				tText.setText(result.getString("client_id"));
				tText.setFullText(result.getString("name"));
				// The cell holds the client id as its text and the full name as its full text.
				rows[i][0] = tText;
				rows[i][1] = result.getString("egn");
				rows[i][2] = result.getString("address");
				// getDouble returns 0 for SQL NULL, so price and tax are never null here.
				rows[i][3] = result.getDouble("price");
				rows[i][4] = result.getDouble("tax");
				// replace null values with blank strings
				for (int column = 1; column < rows[i].length; column++) {
					if (rows[i][column] == null) {
						rows[i][column] = ""; // blank string
					}
				}
			}
		} finally {
			// Only the statement is closed here; the result set is left open.
			if (stmt != null) {
				// Close the statement
				stmt.close();
			}
		}
		return rows;
	}

	/**
	 * Reloads the table rows using the year filter.
	 * 
	 */
	@Override
	protected final void loadData() {
		// The trimmed text is written back so the field shows exactly the year used for the query.
		yearField.setText(yearField.getText().trim());
		tableModel5.setData(loadRows(yearField.getText()));
	}

	/**
	 * Clears the year filter.
	 * 
	 */
	@Override
	protected final void onClearFilter() {
		// Only clears the field; the table keeps its rows until the next reload.
		yearField.setText("");
	}

	@Override
	protected final void onAction1() {
		// Not used
	}

	/**
	 * Action when press button pdf export.
	 */
	@Override
	protected final void onAction2() {
		logger.debug("Start PDF generation");
		try {
			// Stops with a message when there is nothing to export.
			if (tableModel5 == null || tableModel5.getColumnCount() == 0
					|| tableModel5.getRowCount() == 0) {
				MessageBox
						.showMessage(
								this,
								PURPURCC.resources
										.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
								getTitle(), 4, 0);
				return;
			}
			// Uses the year stored by the last load, not the current field text, so the PDF
			// matches the rows shown.
			pdfWriter.writeYearPdf(tableModel5, year);
		} catch (FileNotFoundException e) {
			MessageBox.showMessage(
					this,
					PURPURCC.resources.getString("inquire.error.fileerror"),
					getTitle(), 4, 0);
		}
		logger.debug("Finish PDF generation");
	}

	@Override
	protected final void onAction3() {
		// Not used
	}
}
