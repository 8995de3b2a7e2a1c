/*
 * A Swing list window for material purchases. Its filters are a material, a client, an account
 * number and a creation date range, and they build a parameterised query over materials_buy,
 * joined with materials and clients, that fills a nine-column table model. Adding and editing go
 * through a modal MaterialBuyDetails dialog whose values are copied back into the model rows in
 * place, and deleting runs in its own transaction. Four report actions pass the current rows to
 * PdfReportGenerator. afterBuild must run first, because it creates the model, combos and date
 * choosers that loadData, onRefresh and the action handlers read.
 */
package com.du.cc.materialbuy;

import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.ui.input.util.AlignedCellRenderer;
import com.ui.input.util.CodedItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.DecimalDocument;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;
import com.ui.input.util.TruncatedText;
import com.isydc.db.DBRoutines;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.DateTools;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

/**
 * List window over the materials_buy table; the base class supplies table, tableModel,
 * filterPanel, the filter buttons, connection and logger, and calls the on* hooks overridden here.
 */
public final class MaterialBuyListFrame extends BaseListWindow {
	/**
	 * Set only by the frame constructor; being non-null is what makes isDesktopMode return false.
	 */
	private MainFrame parentFrame3;
	/**
	 * Set only by the desktop constructor and used as the dialog owner when isDesktopMode is true.
	 */
	private MainWindow parentDesktop;
	private ImageIcon frameIcon;
	/**
	 * Nine-column model (client, material, measure, quantity, unit price, price, tax, account
	 * number, date); column 0 holds a TruncatedText whose text is the buy id and whose full text
	 * is the client name.
	 */
	private ResultTableModel tableModel9;
	/**
	 * Both date choosers are read as raw editor text by loadData, not through their Date value.
	 */
	JDateChooser dateCreatedFromChooser;
	private JLabel dateCreatedFromLabel;
	JDateChooser dateCreatedToChooser;
	private JLabel dateCreatedToLabel;
	/**
	 * Account-number filter; loadData trims it and queryRows matches it exactly against
	 * matbuy.number_account.
	 */
	private JTextField accountNumberField;
	/**
	 * Filled by loadClients; its selected text is passed to queryRows as the client id filter, and
	 * an empty selection means no filter.
	 */
	private SearchableComboBox clientCombo;
	/**
	 * Filled by loadMaterials; its selected text becomes the material id filter in queryRows.
	 */
	private SearchableComboBox materialCombo;
	private PdfReportGenerator pdfReport;
	/**
	 * Decides whether the title shows nextFullNumber or nextShortNumber, and is handed to each new
	 * MaterialBuyDetails dialog; onAdd updates it after every accepted add.
	 */
	private boolean useFormattedNumber = true;
	/**
	 * Stored short account number plus one, as plain digits; written only by buildUi.
	 */
	private String nextShortNumber;
	/**
	 * Stored full account number plus one, left-padded with zeroes to seven digits; written only
	 * by buildUi.
	 */
	private String nextFullNumber;
	/**
	 * Lower and upper bounds given to both date choosers, set in afterBuild and reapplied by
	 * onClearFilter.
	 */
	Calendar minDate;
	Calendar maxDate;

	/**
	 * Frame-mode constructor; it leaves parentDesktop null, so dialogs get parentFrame3 as their
	 * owner.
	 */
	public MaterialBuyListFrame(MainFrame parentFrame, Connection connection) {

		// Passes the connection, a preferences node named MaterialBuyList and the labels for new,
		// edit, delete and refresh, each as three copies of the same string, plus four extra
		// report actions, each with an icon, a label and a function key from F9 to F12.
		super(
				parentFrame,
				connection,
				new PreferencesNode("MaterialBuyList", Preferences.userRoot()),
				"NEDRFCS1S234",
				new String[] { PURPURCC.resources.getString("buttons.new"),
						PURPURCC.resources.getString("buttons.new"),
						PURPURCC.resources.getString("buttons.new") },
				new String[] { PURPURCC.resources.getString("buttons.edit"),
						PURPURCC.resources.getString("buttons.edit"),
						PURPURCC.resources.getString("buttons.edit") },
				new String[] { PURPURCC.resources.getString("buttons.delete"),
						PURPURCC.resources.getString("buttons.delete"),
						PURPURCC.resources.getString("buttons.delete") },
				new String[] { PURPURCC.resources.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh") },
				null,
				PURPURCC.getIcon("generatepdf.gif"),
				new String[] {
						PURPURCC.resources.getString("inquire.generateinquire"),
						PURPURCC.resources.getString("inquire.generateinquire"),
						PURPURCC.resources.getString("inquire.generateinquire") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
				"F9",

				PURPURCC.getIcon("generatepdf2.gif"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire2"),
						PURPURCC.resources
								.getString("inquire.generateinquire2"),
						PURPURCC.resources
								.getString("inquire.generateinquire2") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10",
				PURPURCC.getIcon("generatepdf3.gif"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire3"),
						PURPURCC.resources
								.getString("inquire.generateinquire3"),
						PURPURCC.resources
								.getString("inquire.generateinquire3") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
				"F11",
				PURPURCC.getIcon("generatepdf4.png"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire4"),
						PURPURCC.resources
								.getString("inquire.generateinquire4"),
						PURPURCC.resources
								.getString("inquire.generateinquire4") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12"

		);

		// Must be non-null for isDesktopMode to report frame mode.
		this.parentFrame3 = parentFrame;
	}

	/**
	 * Desktop-mode constructor; the base-class arguments match the frame constructor, and only the
	 * stored parent differs.
	 */
	public MaterialBuyListFrame(MainWindow parentDesktop, Connection connection) {

		super(
				parentDesktop,
				connection,
				new PreferencesNode("MaterialBuyList", Preferences.userRoot()),
				"NEDRFCS1S234",
				new String[] { PURPURCC.resources.getString("buttons.new"),
						PURPURCC.resources.getString("buttons.new"),
						PURPURCC.resources.getString("buttons.new") },
				new String[] { PURPURCC.resources.getString("buttons.edit"),
						PURPURCC.resources.getString("buttons.edit"),
						PURPURCC.resources.getString("buttons.edit") },
				new String[] { PURPURCC.resources.getString("buttons.delete"),
						PURPURCC.resources.getString("buttons.delete"),
						PURPURCC.resources.getString("buttons.delete") },
				new String[] { PURPURCC.resources.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh"),
						PURPURCC.resources.getString("buttons.refresh") },
				null,
				PURPURCC.getIcon("generatepdf.gif"),
				new String[] {
						PURPURCC.resources.getString("inquire.generateinquire"),
						PURPURCC.resources.getString("inquire.generateinquire"),
						PURPURCC.resources.getString("inquire.generateinquire") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
				"F9",

				PURPURCC.getIcon("generatepdf2.gif"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire2"),
						PURPURCC.resources
								.getString("inquire.generateinquire2"),
						PURPURCC.resources
								.getString("inquire.generateinquire2") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10",
				PURPURCC.getIcon("generatepdf3.gif"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire3"),
						PURPURCC.resources
								.getString("inquire.generateinquire3"),
						PURPURCC.resources
								.getString("inquire.generateinquire3") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
				"F11",
				PURPURCC.getIcon("generatepdf4.png"),
				new String[] {
						PURPURCC.resources
								.getString("inquire.generateinquire4"),
						PURPURCC.resources
								.getString("inquire.generateinquire4"),
						PURPURCC.resources
								.getString("inquire.generateinquire4") },
				KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12"

		);

		// parentFrame3 stays null here, which is what isDesktopMode tests.
		this.parentDesktop = parentDesktop;
	}

	// Builds the result table and the filter components
	@Override
	public final void afterBuild() {


		// Create pdf generator
		pdfReport = new PdfReportGenerator();

		// Initialize result table model with specified column names
		tableModel9 = new ResultTableModel(
				new Object[][] {},
				new String[] {

						PURPURCC.resources.getString("noms.materialbuy.table.clientname"),
						PURPURCC.resources.getString("noms.materialbuy.table.material"),
						PURPURCC.resources.getString("noms.materialbuy.table.measure"),
						PURPURCC.resources.getString("noms.materialbuy.table.quantity"),
						PURPURCC.resources.getString("noms.materialbuy.table.unitprice"),
						PURPURCC.resources.getString("noms.materialbuy.table.price"),
						PURPURCC.resources.getString("noms.materialbuy.table.tax"),
						PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"),
						PURPURCC.resources.getString("noms.materialbuy.table.datecreated")});

		// Set table model to table
		tableModel.setTableModel(tableModel9);

		// Each column is initialised through the model, walking from the last index down to 0.
		TableColumnModel columns = table.getColumnModel();
		for (int i = columns.getColumnCount() - 1; i >= 0; i--) {
			tableModel9.initColumn(i);
		}

		// Widths and renderers are set by fixed index, so they depend on the column order given to
		// ResultTableModel above.
		columns.getColumn(0).setPreferredWidth(200);
		columns.getColumn(1).setPreferredWidth(150);
		columns.getColumn(2).setPreferredWidth(70);
		columns.getColumn(2).setCellRenderer(
				new AlignedCellRenderer(0));
		columns.getColumn(3).setPreferredWidth(70);
		// Quantity, unit price, price and tax hold Double values from queryRows or onAdd and are
		// drawn by DecimalCellRenderer.
		columns.getColumn(3).setCellRenderer(new DecimalCellRenderer(this));
		columns.getColumn(4).setPreferredWidth(70);
		columns.getColumn(4).setCellRenderer(new DecimalCellRenderer(this));
		columns.getColumn(5).setPreferredWidth(100);
		columns.getColumn(5).setCellRenderer(new DecimalCellRenderer(this));
		columns.getColumn(6).setPreferredWidth(70);
		columns.getColumn(6).setCellRenderer(new DecimalCellRenderer(this));
		columns.getColumn(7).setPreferredWidth(70);
		columns.getColumn(7).setCellRenderer(
				new AlignedCellRenderer(0));
		columns.getColumn(8).setPreferredWidth(100);
		// The date column holds the value of resultSet.getDate or of DateTools.getDate and is
		// drawn by DateCellRenderer.
		columns.getColumn(8).setCellRenderer(new DateCellRenderer(this));

		// buildUi must run before setTitle, because nextFullNumber is still null until buildUi has
		// read the number table.
		buildUi();

		// Set title, which depend from next number
		setTitle(PURPURCC.resources.getString("noms.materialbuy.title") + " - "
				+ PURPURCC.resources.getString("noms.materialbuy.title.number")
				+ nextFullNumber);

		frameIcon = PURPURCC.getIcon("materialbuy.gif");
		setFrameIcon(frameIcon);

		// Calendar.getInstance keeps the current time of day; only year, month and day are
		// replaced by set.
		minDate = Calendar.getInstance();
		minDate.set(1754, Calendar.FEBRUARY, 1);

		maxDate = Calendar.getInstance();
		maxDate.set(9999, Calendar.FEBRUARY, 1);

		// ------------- filter date from dateTimePicker ---------///

		dateCreatedFromLabel = new JLabel(
				PURPURCC.resources
						.getString("noms.materialbuy.table.datecreated"));

		// The pattern and mask make an untouched editor show "__.__.____", the text that loadData
		// treats as an empty date.
		dateCreatedFromChooser = new JDateChooser("dd.MM.yyyy", "##.##.####",
				'_');
		// Limits calendar selection to the range between minDate and maxDate.
		dateCreatedFromChooser.setSelectableDateRange(minDate.getTime(),
				maxDate.getTime());
		dateCreatedFromChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
		dateCreatedFromChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);
		// Property changes of the from-date chooser are handled by FromDateListener, which
		// receives this window.
		dateCreatedFromChooser.addPropertyChangeListener(new FromDateListener(this));
		

		dateCreatedToLabel = new JLabel(PURPURCC.resources
				.getString("noms.materialbuy.table.datecreatedto"));
		// Uses the same pattern and mask as the from-date chooser, so loadData applies the same
		// empty-mask check to both.
		dateCreatedToChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
		dateCreatedToChooser.setSelectableDateRange(minDate.getTime(),
				maxDate.getTime());
		dateCreatedToChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
		dateCreatedToChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);
		dateCreatedToChooser.addPropertyChangeListener(new ToDateListener(this));
		
		
		// -------number account-----------//

		JLabel accountLabel = new JLabel(
				PURPURCC.resources
						.getString("noms.materialbuy.table.numberaccount"));

		accountNumberField = new JTextField();
		accountNumberField.setPreferredSize(new Dimension(70, 20));
		// DecimalDocument limits the account filter to 20 characters of the kind it accepts.
		accountNumberField.setDocument(new DecimalDocument(20,
				accountNumberField, false));

		// ---------------selected client -----------------------//

		JLabel clientLabel = new JLabel(
				PURPURCC.resources
						.getString("noms.materialbuy.table.clientname"));

		clientCombo = new SearchableComboBox();
		clientCombo.setPreferredWidth(130, false);
		// loadClients clears the combo and refills it, with an empty first entry.
		loadClients(clientCombo);

		// ---------------selected material -----------------------//

		JLabel materialLabel = new JLabel(
				PURPURCC.resources
						.getString("noms.materialbuy.table.material"));

		materialCombo = new SearchableComboBox();
		materialCombo.setPreferredWidth(170, false);
		// loadMaterials lists only materials with available_client = 1, so the filter offers no
		// other materials.
		loadMaterials(materialCombo);

		// ----------------- Panel --------------------------//
		filterPanel.add(materialLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		// The filter row is one GridBag row: grid columns 0 to 9 hold label and field pairs, and
		// 10 and 11 hold the filter and clear buttons.
		filterPanel.add(materialCombo, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(clientLabel, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(clientCombo, new GridBagConstraints(3, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(accountLabel, new GridBagConstraints(4, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		// Only the account field and the two date choosers have non-zero weights, so only they
		// grow when the window widens.
		filterPanel.add(accountNumberField, new GridBagConstraints(5, 0, 1, 1,
				0.33, 0.33, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(dateCreatedFromLabel, new GridBagConstraints(6, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(dateCreatedFromChooser, new GridBagConstraints(7, 0, 1, 1, 0.33,
				0.33, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(dateCreatedToLabel, new GridBagConstraints(8, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(dateCreatedToChooser, new GridBagConstraints(9, 0, 1, 1, 0.33,
				0.3, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
		filterPanel.add(filterButton, new GridBagConstraints(10, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.add(clearFilterButton, new GridBagConstraints(11, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		filterPanel.setVisible(true);
		
		// ---- -------------------------------------------------------------//
		
		// Set default size and show frame
		setSize(500, 500);
		// Nothing here loads rows; the table stays empty until loadData runs.
		setVisible(true);
		
		
	}

	// Creates a new material buy through the details dialog
	@Override
	@SneakyThrows
	public final void onAdd() {

		// Declared outside the try so the finally block can dispose of it on every path.
		MaterialBuyDetails dialog = null; // Dialog showing material buy details

		// The outer try only guarantees disposal; the inner one reloads data on an SQL failure
		// before rethrowing.
		try {
			try {

				// Cell for the new row
				TruncatedText clientCell = new TruncatedText("", "");

				// Create new material Buy Details dialog
				if (!isDesktopMode()) {
					// The new TruncatedText cell is handed to the dialog, which reads or sets its
					// text; the cell is then reused as column 0 of the new row.
					dialog = new MaterialBuyDetails(parentFrame3, connection,
							clientCell, useFormattedNumber);
				} else {
					dialog = new MaterialBuyDetails(parentDesktop, connection,
							clientCell, useFormattedNumber);
				}

				// Set visible, it will be modal
				dialog.setVisible(true);

				// Check if changes have made
				if (!dialog.ready) {

					// The model is updated locally, not reloaded: a blank row is appended and
					// filled from the dialog's controls.
					tableModel9.addEmptyRow(); // Add empty row

					// Get data rows
					Object[][] rows = tableModel9.getRows();

					// Get row number for edit
					int row = rows.length - 1;

					// The id text is not set here, so column 0 keeps whatever text the dialog gave
					// clientCell, and its full text becomes the client's display name.
					clientCell.setFullText(dialog.clientCombo
							.getSelectedDisplayText());

					// Refresh data
					rows[row][0] = clientCell;
					rows[row][1] = dialog.materialCombo.getSelectedItem();
					rows[row][2] = dialog.measureValueLabel.getText();

					// Decimal commas are turned into points before parsing, so "2,5" is stored as
					// 2.5.
					rows[row][3] = Double.parseDouble(dialog.quantityField
							.getText().replace(',', '.'));
					rows[row][4] = Double.parseDouble(dialog.unitPriceField
							.getText().replace(',', '.'));
					// Price and tax are read from the dialog's computed labels, not recomputed
					// here as queryRows does.
					rows[row][5] = Double.parseDouble(dialog.priceValueLabel
							.getText().replace(',', '.'));
					rows[row][6] = Double.parseDouble(dialog.taxValueLabel
							.getText().replace(',', '.'));
					rows[row][7] = dialog.accountNumberField.getText();
					// The dialog's date label is parsed with the short date pattern from
					// resources.
					rows[row][8] = DateTools.getDate(
							PURPURCC.resources
									.getString("dateformat.pattern.short"),
							dialog.dateLabel.getText());

					// Raise table update
					tableModel9.fireTableDataChanged();

					// Selects the row whose client column text equals clientCell's text, which is
					// the buy id.
					ComponentsUtil.locateTableRow(table,
							PURPURCC.resources
									.getString("noms.materialbuy.table.clientname"),
							clientCell.getText());

					// Three cases: a ticked newAccountCheck gives true, a ticked nextAccountCheck
					// alone gives false, and with neither ticked a seven-character account number
					// such as "0000043" gives true, while any other length gives false.
					if (dialog.newAccountCheck.isSelected()
							|| dialog.nextAccountCheck.isSelected()) {
						useFormattedNumber = dialog.newAccountCheck
								.isSelected();
					} else if (dialog.accountNumberField.getText().length() == 7) {
						useFormattedNumber = true;
					} else {
						useFormattedNumber = false;
					}

					// The add may have taken a number, so the next short and full numbers are read
					// again before the title is rebuilt.
					buildUi();

					// The title shows the number that matches the format just chosen.
					setTitle(PURPURCC.resources
							.getString("noms.materialbuy.title")
							+ " - "
							+ PURPURCC.resources
									.getString("noms.materialbuy.title.number")
							+ (useFormattedNumber ? nextFullNumber
									: nextShortNumber));
				}
			} catch (SQLException e) {

				// If have exception
				loadData(); // refresh data
				// Thanks to @SneakyThrows the checked SQLException leaves onAdd without being
				// declared.
				throw e; // rethrow exception
			}
		} finally {
			if (dialog != null) // if dialog is created
				dialog.dispose(); // release resources
		}
	}

	// Opens the details dialog for the selected material buy
	@Override
	@SneakyThrows
	public final void onDoubleClick() {

		// Declared outside the try so the finally block can dispose of it.
		MaterialBuyDetails dialog = null; // Dialog showing material buy details

		try {
			try {

				// The client column's index is found by its header text, so it stays correct if
				// the view's columns are moved.
				int row = ComponentsUtil
						.getTableColIndex(table,
								PURPURCC.resources
										.getString("noms.materialbuy.table.clientname"));

				// The selected view row gives the buy id; the model row is then found by that id,
				// not by the view index.
				String buyId = ((TruncatedText) table.getValueAt(
						table.getSelectedRow(), row)).getText();

				Object[][] rows = tableModel9.getRows();

				// When the buy is no longer in the database, the user is told and onRefresh reloads
				// combos and data, so the stale row disappears.
				if (!buyExists(buyId)) {
					MessageBox
							.showMessage(
									this,
									PURPURCC.resources
											.getString("error.table.noexist"),
									getTitle(), 4,
									1);
					// onRefresh reloads both combos and the data, so the vanished buy drops out of
					// the table.
					onRefresh();
				} else {
					// Scans the model from the last row down until column 0 carries the same id,
					// for example stopping at row 4 of 6 when its text equals buyId.
					row = tableModel9.getRowCount() - 1;

					while (row >= 0 && row < tableModel9.getRowCount()
							&& !((TruncatedText) rows[row][0]).getText().equals(buyId)) {
						row--;
					}

					// The existing cell is edited in place, so the dialog works on the same object
					// that the table shows.
					TruncatedText clientCell = (TruncatedText) rows[row][0];

					if (!isDesktopMode()) {
						dialog = new MaterialBuyDetails(parentFrame3,
								connection, clientCell, useFormattedNumber);
					} else {
						dialog = new MaterialBuyDetails(parentDesktop,
								connection, clientCell, useFormattedNumber);
					}

					dialog.setVisible(true);

					// The row is refreshed only when dialog.ready is false after the modal dialog
					// closes.
					if (!dialog.ready) {

						// Same field-by-field copy as in onAdd, but into the found row, so the row
						// keeps its position in the model.
						clientCell.setFullText(dialog.clientCombo
								.getSelectedDisplayText());
						// Refresh data
						rows[row][0] = clientCell;
						rows[row][1] = dialog.materialCombo.getSelectedItem();
						rows[row][2] = dialog.measureValueLabel.getText();
						rows[row][3] = Double.parseDouble(dialog.quantityField
								.getText().replace(',', '.'));
						rows[row][4] = Double.parseDouble(dialog.unitPriceField
								.getText().replace(',', '.'));
						rows[row][5] = Double.parseDouble(dialog.priceValueLabel
								.getText().replace(',', '.'));
						rows[row][6] = Double.parseDouble(dialog.taxValueLabel
								.getText().replace(',', '.'));
						rows[row][7] = dialog.accountNumberField.getText();
						rows[row][8] = DateTools.getDate(
								PURPURCC.resources
										.getString("dateformat.pattern.short"),
								dialog.dateLabel.getText());

						// Raise table update
						tableModel9.fireTableDataChanged();

						// Selects the row again by its id after fireTableDataChanged, which can
						// clear the selection.
						ComponentsUtil
								.locateTableRow(
										table,
										PURPURCC.resources
												.getString("noms.materialbuy.table.clientname"),
										clientCell.getText());
					}
				}
			} catch (Exception e) {

				// If have exception
				loadData(); // refresh data
				// Any exception, not only SQLException, reloads the data and is rethrown through
				// @SneakyThrows.
				throw e; // rethrow exception

			}
		} finally {
			// Every path, including early returns and rethrows, disposes of a dialog that was
			// created.
			if (dialog != null) // if dialog is created
				dialog.dispose(); // release resources
		}
	}

	// Deletes the selected material buy after confirmation
	@Override
	@SneakyThrows
	public final void onRemove() {

		// Check for selected row
		if (table.getSelectedRow() < 0) {
			// Nothing is deleted when no row is selected.
			MessageBox.showMessage(this,
					PURPURCC.resources.getString("error.table.norowselected"),
					getTitle(), 4, 1);
			return;
		}

		// Both indexes resolve to the client column: its cell text gives the id, and its string
		// form gives the client name shown in the confirmation.
		int idColumn = ComponentsUtil
				.getTableColIndex(table,
						PURPURCC.resources
								.getString("noms.materialbuy.table.clientname"));
		int nameColumn = ComponentsUtil
				.getTableColIndex(table,
						PURPURCC.resources
								.getString("noms.materialbuy.table.clientname"));

		String buyId = ((TruncatedText) table.getValueAt(table.getSelectedRow(),
				idColumn)).getText();
		String clientName = table.getValueAt(table.getSelectedRow(), nameColumn)
				.toString();
		// The material name is taken from the column just right of the client column.
		String materialName = table.getValueAt(table.getSelectedRow(),
				nameColumn + 1).toString();

		// The confirmation text is filled with the material and client names, and a dialog result
		// of 2 cancels the delete.
		if (MessageBox.showMessage(this, PURPURCC.resources.getString(
				"noms.materialbuy.delmsg", materialName, clientName),
				getTitle(), 3, 3, 1) == 2) {
			return;
		}

		try {
			// Auto-commit is switched off so the delete is committed or rolled back explicitly.
			connection.setAutoCommit(false);
			PreparedStatement preparedStatement = connection
					.prepareStatement("DELETE FROM materials_buy WHERE mat_buy_id = ?");
			try {
				// buyId must parse as an integer; the statement binds it with setInt.
				preparedStatement.setInt(1, Integer.parseInt(buyId));
				preparedStatement.executeUpdate();
				// Removes the selected row from the model after the database delete runs and
				// before the commit.
				tableModel9.deleteRow(table.getSelectedRow());
			} finally {
				preparedStatement.close();
			}
			connection.commit();
		} catch (SQLException e) {
			// On failure the error is logged, passed to DatabaseModule.handleError and shown in a
			// detailed message, the transaction is rolled back, and the exception is rethrown.
			logger.error("Error in removeItem:", e);
			DatabaseModule.handleError(this, e);
			connection.rollback();
			DBRoutines.getInternalEC(e.getErrorCode(),
					PURPURCC.config.getDbmsType());
			MessageBox.showDetailedMessage(this,
					PURPURCC.resources.getString("error.generalerror"),
					getTitle(), e.getMessage(), 4, 0);
			throw e;
		} finally {
			// Runs after commit or rollback alike, so the shared connection goes back to
			// auto-commit for the other methods.
			connection.setAutoCommit(true);
		}
	}

	// Reloads the filter combos, keeping their selection, and the data
	@Override
	public final void onRefresh() {

		// Each combo's selected text is saved before reloading and selected again afterwards, so
		// the filters survive a refresh unless the entry is gone.
		String clientText = clientCombo.getSelectedText();
		loadClients(clientCombo);
		clientCombo.selectItemByText(clientText);

		String materialText = materialCombo.getSelectedText();
		loadMaterials(materialCombo);
		materialCombo.selectItemByText(materialText);
		
		// Reloads with the restored filters, which loadData checks again.
		loadData();

	}

	/**
	 * Builds the WHERE clause and the bound parameters in the same order: from-date, to-date,
	 * account, material, client. Changing one list without the other shifts every later
	 * placeholder.
	 */
	@SneakyThrows
	private Object[][] queryRows(String materialId, String clientId, Date date,
			String accountNumber, Date todate) {

		PreparedStatement preparedStatement = null;

		Object[][] rows = null;

		// The "1=1" base lets every optional condition start with AND.
		String dateCheck2 = " WHERE (1=1) ";

		// datediff(day, from, date_created) >= 0 keeps buys on or after the from day; the to-date
		// check uses <= 0, so both ends are inclusive.
		if (date != null) {
			dateCheck2 += " AND datediff(day, ?,matbuy.date_created) >= 0 ";

		}

		if (todate != null) {
			dateCheck2 += " AND datediff(day, ?,matbuy.date_created) <= 0 ";
		}

		// An empty string means no filter for the account, material and client arguments; a null
		// argument throws on equals.
		if (!accountNumber.equals("")) {
			dateCheck2 += "AND (matbuy.number_account = ?) ";
		}

		String materialCheck = "";
		if (!materialId.equals("")) {

			materialCheck = "  AND (matbuy.mat_id = ?) ";
		}

		String clientCheck = "";
		if (!clientId.equals("")) {
			clientCheck = "  AND (matbuy.client_id = ?) ";
		}

		String whereClause = dateCheck2 + materialCheck + clientCheck;

		try {

			// Price is quantity times unit price and tax is 10% of price, computed in SQL; for a
			// price of 200 the tax column holds 20.
			String query = "SELECT "
					+ "          matbuy.mat_buy_id, "
					+ "         cl.fname, "
					+ "         cl.mname, "
					+ "         cl.lname, "

					+ "         mat.mat_name, "
					+ "         mat.mat_code, "
					+ "         mat.dangerous, "

					+ "         matbuy.client_id, "
					+ "         matbuy.mat_id, "

					+ "         matbuy.measure, "
					+ "         matbuy.quantity, "
					+ "         matbuy.unit_price, "
					+ "         matbuy.quantity * matbuy.unit_price AS price, "
					+ "         (matbuy.quantity * matbuy.unit_price) * 10/100 AS tax, "

					+ "         matbuy.date_created, "

				  + "         matbuy.number_account "

				+ "  FROM "
				+ "         materials_buy matbuy "

				+ "     LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id) "
				+ "     LEFT OUTER JOIN clients cl ON(matbuy.client_id = cl.client_id) "
				+ whereClause + " ORDER BY matbuy.date_created ";

			// A scrollable result set is needed because the rows are counted with last and getRow
			// before the data is read.
			preparedStatement = connection.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY); // SQL Statement, which
			// will be executed

			// -------- where clause -----//

			int colIndex = 1;

			if (date != null) {

				// The java.util.Date values are turned into java.sql.Date for binding.
				preparedStatement.setDate(colIndex++, new java.sql.Date(date
						.getTime()));
			}
			if (todate != null) {
				preparedStatement.setDate(colIndex++, new java.sql.Date(todate
						.getTime()));
			}

			if (!accountNumber.equals("")) {
				preparedStatement.setString(colIndex++, accountNumber);
			}

			if (!materialId.equals("")) {
				preparedStatement.setString(colIndex++, materialId);
			}

			if (!clientId.equals("")) {
				preparedStatement.setString(colIndex++, clientId);
			}

			// No material, client or account filter is bound when its argument is empty, matching
			// the clause built above.
			ResultSet resultSet = preparedStatement.executeQuery();

			// On an empty result getRow returns 0, so the array has no rows and the model is
			// emptied.
			resultSet.last();
			// Get row count

			int rowCount = resultSet.getRow();

			// Create object array
			rows = new Object[rowCount][9];
			// Rewinds so the while loop reads from the first row.
			resultSet.beforeFirst();

			// Prepare index for fill table data
			int row = 0;
			// Fill table with data
			while (resultSet.next()) {
				// The id goes in the text and the display name in the full text; other code reads
				// the id back from column 0.
				TruncatedText cell1 = new TruncatedText();

				// Store id column value
				cell1.setText(resultSet.getString("mat_buy_id"));

				// Scope
				{
					// Names are joined with single spaces: fname "A", mname "B" and lname "C" give
					// "A B C", and a null mname gives "A C".
					String fName = resultSet.getString("fname");
					String mName = resultSet.getString("mname");
					String lName = resultSet.getString("lname");

					StringBuilder builder = new StringBuilder();
					builder.append(fName);
					if (builder.length() > 0) {
						builder.append(" ");
					}

					if (mName != null) {
						builder.append(mName);
						builder.append(" ");
					}
					builder.append(lName);

					cell1.setFullText(builder.toString());
				}

				rows[row][0] = cell1;

				// Scope
				{
					// Material cells hold a CodedItem of id, name, code and the dangerous flag,
					// the same shape as the entries loadMaterials puts in the combo.
					CodedItem item = new CodedItem(
							resultSet.getString("mat_id"),
							resultSet.getString("mat_name"),
							resultSet.getString("mat_code"),
							resultSet.getBoolean("dangerous"), 0);

					rows[row][1] = item;
				}

				rows[row][2] = resultSet.getString("measure");
				// getDouble returns 0 for SQL NULL, so numeric columns hold 0.0 rather than the
				// empty string.
				rows[row][3] = resultSet.getDouble("quantity");
				rows[row][4] = resultSet.getDouble("unit_price");
				rows[row][5] = resultSet.getDouble("price");
				rows[row][6] = resultSet.getDouble("tax");
				rows[row][7] = resultSet.getString("number_account");
				rows[row][8] = resultSet.getDate("date_created");

				// In case one of columns has NULL value fill it with empty
				// string ("")
				for (int rowColumn = 1; rowColumn < rows[row].length; rowColumn++) {
					// Column 0 is skipped; null measure, account or date values become "", while
					// the numeric columns are never null here.
					if (rows[row][rowColumn] == null) {
						rows[row][rowColumn] = "";
					}
				}

				// Increment index
				row++;
			}

		} finally {
			// Closing the statement closes its result set as well.
			if (preparedStatement != null) // if
											// SQL
				// Statement is
				// created
				preparedStatement.close(); // Release resources taken by created
											// SQL Statement
		}

		return rows;
	}

	/**
	 * Checks both date texts, then queries with the current filter values; on a bad date it shows
	 * a message, focuses the chooser and returns with the table left unchanged.
	 */
	@Override
	protected final void loadData() {
		Date datefrom = null;
		Date dateto = null;

		// Trims the account text in place so the filter compares without surrounding spaces.
		accountNumberField.setText(accountNumberField.getText().trim());

		// Reads the editor text rather than getDate, so a typed but unconfirmed date is still
		// checked.
		String dateFromText=((JTextFieldDateEditor)dateCreatedFromChooser.getDateEditor()).getText().trim();
		
		String dateToText=((JTextFieldDateEditor)dateCreatedToChooser.getDateEditor()).getText().trim();
		
		accountNumberField.setText(accountNumberField.getText().trim());
		
		// Empty text and the untouched mask "__.__.____" both mean no date limit.
		if(!"".equalsIgnoreCase(dateFromText)&&!"__.__.____".equalsIgnoreCase(dateFromText))
		{
			
			try {

				// An invalid date is thrown to the catch below, which shows the invalid-date
				// message with the expected format.
				if (!DateTools.isValidDate(dateFromText)) {
					throw new Exception();
				}

				 
				datefrom = DateTools.getDate(
						PURPURCC.resources
								.getString("dateformat.pattern.short"),
								dateFromText);

				// The year is the last four characters, so "15.03.1700" yields 1700, which is
				// below 1753 and stops the load with error.date.sqlerr.
				if (Integer.parseInt(dateFromText.substring(
						dateFromText.length() - 4, dateFromText.length())) < 1753) {
					MessageBox.showMessage(
							this,
							PURPURCC.resources.getString("error.date.sqlerr",
									dateCreatedFromLabel.getText()),
							PURPURCC.resources
									.getString("menu.main.noms.materialbuy.title"),
							4, 0);
					dateCreatedFromChooser.requestFocus();
					return;
				}

			} catch (Exception e) {
				MessageBox
						.showMessage(
								this,
								PURPURCC.resources.getString(
										"noms.materialbuy.filter.invaliddate",
										dateCreatedFromLabel.getText(),
										PURPURCC.resources
												.getString("dateformat.pattern.short.languagespecific")),
								PURPURCC.resources
										.getString("menu.main.noms.materialbuy.title"),
								4, 0);
				dateCreatedFromChooser.requestFocus();
				// Stop loading, since incorrect date has been set
				return;
			}
		
		}
		
		
		
		
		// The to-date goes through the same checks as the from-date.
		if(!"".equalsIgnoreCase(dateToText)&&!"__.__.____".equalsIgnoreCase(dateToText))
		{
			try {

				if (!DateTools.isValidDate(dateToText)) {
					throw new Exception();
				}

				dateto = DateTools.getDate(
						PURPURCC.resources
								.getString("dateformat.pattern.short"),
								dateToText);

				if (Integer.parseInt(dateToText.substring(
						dateToText.length() - 4, dateToText.length())) < 1753) {
					MessageBox.showMessage(
							this,
							PURPURCC.resources.getString("error.date.sqlerr",
									dateCreatedToLabel.getText()),
							PURPURCC.resources
									.getString("menu.main.noms.materialbuy.title"),
							4, 0);
					dateCreatedToChooser.requestFocus();
					return;
				}

			} catch (Exception e) {
				MessageBox.showMessage(
						this,
						PURPURCC.resources.getString(
								"noms.materialbuy.filter.invaliddate",
								dateCreatedToLabel.getText(),
								PURPURCC.resources
										.getString("dateformat.pattern.short.languagespecific")),
						PURPURCC.resources
						.getString("menu.main.noms.materialbuy.title"),
				4, 0);
				dateCreatedToChooser.requestFocus();
				return;
			}
			
		}

		// The combos' selected texts are used as the material and client ids, and their empty
		// first entries mean no filter.
		Object[][] rows = queryRows(materialCombo.getSelectedText(),clientCombo.getSelectedText(),datefrom, accountNumberField.getText(),dateto);
		// Replaces all model rows with the query result.
		tableModel9.setRows(rows);
	}

	/**
	 * Clears every filter widget but does not reload; the table changes only at the next loadData.
	 */
	@Override
	protected final void onClearFilter() {
		// Index 0 is the empty entry added by loadClients and loadMaterials.
		clientCombo.setSelectedIndex(0);
		materialCombo.setSelectedIndex(0);
		((JTextFieldDateEditor)dateCreatedFromChooser.getDateEditor()).setText("");
		// Reapplies the fixed selectable range to each chooser after clearing its text.
		dateCreatedFromChooser.setSelectableDateRange(minDate.getTime(),
				maxDate.getTime());
		((JTextFieldDateEditor)dateCreatedToChooser.getDateEditor()).setText("");
		dateCreatedToChooser.setSelectableDateRange(minDate.getTime(),
				maxDate.getTime());
		accountNumberField.setText("");

	}

	/**
	 * Clears the combo and refills it with every client ordered by first name; the empty item
	 * added first is index 0.
	 */
	@SneakyThrows
	private void loadClients(SearchableComboBox clientCombo) {

		Statement statement = null; // SQL Statement, which will be used to load
		// combo item
		ResultSet resultSet = null; // Result set of executed statement
		try {
			// Only the statement is closed in the finally block; closing it also closes its result
			// set.
			statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// Execute query that retrieve data
			resultSet = statement
					.executeQuery("SELECT "
							+ "        cl.client_id, "

							+ "        cl.fname, "
							+ "        cl.mname, "
							+ "        cl.lname "

							+ "  FROM "
							+ "        clients cl "
							+ " ORDER BY cl.fname "
							);

			// Remove all previous items in combo
			clientCombo.removeAllItems();

			// An empty first item stands for "no filter"; onClearFilter selects index 0 to clear the
			// client and material filters.
			clientCombo.addItem(new CompanyItem());

			while (resultSet.next()) {

				// A client item carries the id and the three name parts; the remaining arguments
				// are null and 0.
				CompanyItem item = new CompanyItem(
						resultSet.getString("client_id"),
						resultSet.getString("fname"),
						resultSet.getString("mname"),
						resultSet.getString("lname"),
						null,
						0
						);
				clientCombo.addItem(item);
			}

		} finally {
			if (statement != null) {
				statement.close();
			}
		}

	}

	/**
	 * Refills the combo with every material whose available_client is 1, highest show_priority
	 * first, then by code.
	 */
	@SneakyThrows
	private void loadMaterials(SearchableComboBox materialCombo) {

		Statement statement = null; // SQL Statement, which will be used to load
		// combo item
		ResultSet resultSet = null; // Result set of executed statement
		try {
			statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// Execute query that retrieve data
			resultSet = statement
					.executeQuery("SELECT "
							+ "         mat.mat_id, "
							+ "         mat.mat_name, "
							+ "         mat.mat_code, "
							+ "         mat.dangerous "
							+ "  FROM "
							+ "         materials mat "

							+ " WHERE  mat.available_client = 1"

							+ " ORDER BY "
							+ "         mat.show_priority DESC, mat.mat_code ASC");

			// Remove all previous items in combo
			materialCombo.removeAllItems();

			materialCombo.addItem(new CodedItem());

			while (resultSet.next()) {

				// Built the same way as the material cells in queryRows, so a combo item and a
				// table cell describe a material alike.
				CodedItem item = new CodedItem(resultSet.getString("mat_id"),
						resultSet.getString("mat_name"),
						resultSet.getString("mat_code"),
						resultSet.getBoolean("dangerous"), 0);
				materialCombo.addItem(item);
			}

		} finally {
			if (statement != null) {
				statement.close();
			}
		}

	}

	/**
	 * Gets material description from database by given code
	 * 
	 * @param code
	 *            material code to get description for
	 * @return description of the first material found by the code or the code
	 *         if not found.
	 */
	public static String findMaterialByCode(Connection connection, String code) {
		// Returns the description of the first match, or the code itself when nothing matches or
		// the query fails.
		PreparedStatement preparedStatement = null; // SQL Statement, which will
													// be used to load the
													// material
		ResultSet resultSet = null; // Result set of executed statement
		try {
			String query = "SELECT "
					+ "         mat.mat_id, " // 0
					+ "         mat.mat_name, " // 1
					+ "         mat.mat_code, " // 2
					+ "         mat.dangerous " // 3
					+ "  FROM "
					+ "         materials mat "
					+ "  WHERE"
					+ "           mat.mat_code LIKE ? "
					+ " ORDER BY "
					+ "         mat.show_priority DESC, mat.mat_code ASC ";

			preparedStatement = connection.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// The code is bound to a LIKE comparison, so wildcard characters inside it act as
			// patterns.
			preparedStatement.setString(1, code);

			resultSet = preparedStatement.executeQuery();
			// Only the first row is used, which after the ORDER BY is the match with the highest
			// show_priority.
			if (resultSet.next()) {

				CodedItem item = new CodedItem(resultSet.getString("mat_id"),
						resultSet.getString("mat_name"),
						resultSet.getString("mat_code"),
						resultSet.getBoolean("dangerous"), 0);
				return item.getDescription();
			}

		} catch (Exception e) {
			// Failures are printed, and the method falls through to return the code.
			e.printStackTrace();

		} finally {
			if (preparedStatement != null) {
				try {
					preparedStatement.close();
				} catch (SQLException ignored) {
				}
			}
		}
		// If it's not found in the database, just display the code itself
		return code;

	}

	/**
	 * The contract report needs every table row to share one account number, and the database must
	 * hold exactly that many buys for it; only then does it load the client and the car owners and
	 * write the PDF.
	 */
	@Override
	protected final void onAction1() {
		logger.debug("Start PDF generation");

		try {

			// An empty model shows the empty-table message and writes nothing.
			if (tableModel9 == null || tableModel9.getColumnCount() == 0
					|| tableModel9.getRowCount() == 0) {
				MessageBox.showMessage(this,
						PURPURCC.resources
								.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
						getTitle(), 4,
						0);

				return;
			}

			// Column 7 holds the account number; the first row's value is the one every row must
			// match.
			String auto = (String) tableModel9.getValueAt(0, 7);
			for (int row = 0; row < tableModel9.getRowCount(); row++) {
				if (!auto.equals((String) tableModel9.getValueAt(row, 7))) {
					MessageBox
							.showMessage(
									this,
									PURPURCC.resources
											.getString("noms.materialdetails.errors.pdfgeneration.different"),
									getTitle(), 4,
									0);

					return;
				}
			}

			// If the table shows 3 rows for account "0000043" but the database has 4 buys for it,
			// the counts differ and generation stops.
			int count = countRowsByAccount(auto);

			if (count != tableModel9.getRowCount()) {
				MessageBox.showMessage(
						this,
						PURPURCC.resources
								.getString("noms.materialdetails.errors.pdfgeneration.differentcount"),
						getTitle(), 4,
						0);

				return;
			}

			// The buy id of the first row selects the client printed on the contract.
			int column = ComponentsUtil
					.getTableColIndex(table, PURPURCC.resources
							.getString("noms.materialbuy.table.clientname"));
			String buyId = ((TruncatedText) table.getValueAt(0, column))
					.getText();

			// Allowed car owners
			ArrayList owners = new ArrayList();
			// Filled together by loadCarOwners, so owners and cars stay index-aligned: the owner
			// at index i goes with the car at index i.
			ArrayList cars = new ArrayList();

			loadCarOwners(auto, owners, cars);

			pdfReport.writeContractPdf(
					tableModel9,
					loadClientByBuyId(Integer.parseInt(buyId)),
					owners,
					cars
					);
	
		} catch (FileNotFoundException e) {

			// Only FileNotFoundException is caught here; it is shown as a file error.
			MessageBox.showMessage(this,
					PURPURCC.resources.getString("inquire.error.fileerror"),
					getTitle(), 4, 0);

		}

		logger.debug("Finish PDF generation");
	}

	/**
	 * Writes a report from the whole table model after the empty-table check; unlike onAction1 it
	 * does not check account numbers.
	 */
	@Override
	protected final void onAction2() {
		logger.debug("Start PDF generation");

		try {

			if (tableModel9 == null || tableModel9.getColumnCount() == 0
					|| tableModel9.getRowCount() == 0) {
				MessageBox.showMessage(this,
						PURPURCC.resources
								.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
						getTitle(), 4,
						0);

				return;
			}

			int column = ComponentsUtil
					.getTableColIndex(table, PURPURCC.resources
							.getString("noms.materialbuy.table.clientname"));
			String name = ((TruncatedText) table.getValueAt(0, column))
					.getText();

			pdfReport.writeDmaPeoplePdf(tableModel9);
		} catch (FileNotFoundException e) {

			MessageBox.showMessage(this,
					PURPURCC.resources.getString("inquire.error.fileerror"),
					getTitle(), 4, 0);

		}

		logger.debug("Finish PDF generation");
	}

	/**
	 * Writes the materials report with the dmafile3 title and the flags true, false, along with
	 * the connection.
	 */
	@Override
	protected final void onAction3() {
		logger.debug("Start PDF generation");

		try {

			if (tableModel9 == null || tableModel9.getColumnCount() == 0
					|| tableModel9.getRowCount() == 0) {
				MessageBox.showMessage(this,
						PURPURCC.resources
								.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
						getTitle(), 4,
						0);

				return;
			}

			int column = ComponentsUtil
					.getTableColIndex(table, PURPURCC.resources
							.getString("noms.materialbuy.table.clientname"));
			String name = ((TruncatedText) table.getValueAt(0, column))
					.getText();

			pdfReport.writeMaterialsPdf(
					tableModel9,
					PURPURCC.resources
							.getString("inquire.savedialog.dmafile3.people"),
					true,
					false,
					connection
					);
		} catch (FileNotFoundException e) {

			MessageBox.showMessage(this,
					PURPURCC.resources.getString("inquire.error.fileerror"),
					getTitle(), 4, 0);

		}

		logger.debug("Finish PDF generation");
	}

	/**
	 * Same as onAction3 but with the dmafile6 title and the flags false, true.
	 */
	@Override
	protected final void onAction4() {
		logger.debug("Start PDF generation");

		try {

			if (tableModel9 == null || tableModel9.getColumnCount() == 0
					|| tableModel9.getRowCount() == 0) {
				MessageBox.showMessage(this,
						PURPURCC.resources
								.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
						getTitle(), 4,
						0);

				return;
			}

			int column = ComponentsUtil
					.getTableColIndex(table, PURPURCC.resources
							.getString("noms.materialbuy.table.clientname"));
			String name = ((TruncatedText) table.getValueAt(0, column))
					.getText();

			pdfReport.writeMaterialsPdf(
					tableModel9,
					PURPURCC.resources
							.getString("inquire.savedialog.dmafile6.people"),
					false,
					true,
					connection
					);
		} catch (FileNotFoundException e) {

			MessageBox.showMessage(this,
					PURPURCC.resources.getString("inquire.error.fileerror"),
					getTitle(), 4, 0);

		}

		logger.debug("Finish PDF generation");
	}

	/**
	 * Loads client by it's material buy id.
	 * 
	 * @param materialBuyId
	 *            material buy id to load client for
	 * @return client that buys material
	 */
	@SneakyThrows
	private CompanyItem loadClientByBuyId(int materialBuyId) {
		// Returns null when no materials_buy row has the id; NULL text fields other than the names
		// come back as "" through ISNULL, while carddate can be null.
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		CompanyItem client = null;

		try {

			String query = "SELECT "
					+ "         c.client_id, "
					+ "         c.fname, "
					+ "         c.mname, "
					+ "         c.lname, "
					+ "         ISNULL(c.egn, '') AS egn, "
					+ "         ISNULL(c.cardnum, '') AS cardnum, "
					+ "        c.carddate, "
					+ "        ISNULL(c.cardplace, '') AS cardplace, "
					+ "        ISNULL(c.address, '') AS address "
					+ "  FROM "
					+ "         materials_buy m "
					+ "     LEFT OUTER JOIN clients c ON(m.client_id = c.client_id) "
					+ "  WHERE "
					+ "         m.mat_buy_id = ? ";

			preparedStatement = connection.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// Bound as an integer, so the caller parses the id text from column 0 first.
			preparedStatement.setInt(1, materialBuyId);

			// Query to get client details
			resultSet = preparedStatement.executeQuery();

			// At most one row is read, since mat_buy_id identifies one buy.
			if (resultSet.next()) {
				client = new CompanyItem(
						resultSet.getString("client_id"),
						resultSet.getString("fname"), resultSet.getString(
								"mname"),
						resultSet.getString("lname"),
						"", 0);
				// Identity and card details are set after construction because the constructor
				// takes only the id and the name parts.
				client.setEgn(resultSet.getString("egn"));

				client.setCardNumber(resultSet.getString("cardnum"));
				client.setCardDate(resultSet.getDate("carddate"));
				client.setCardPlace(resultSet.getString("cardplace"));
				client.setAddress(resultSet.getString("address"));
			}

		} catch (Exception e) {
			// Logged, then rethrown unchecked through @SneakyThrows.
			logger.error(e);
			throw e;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			if (preparedStatement != null) { // if SQL Statement
				// is created
				preparedStatement.close(); // Release resources taken by
				// created SQL Statement
			}
		}

		return client;
	}

	/**
	 * Loads all car owners and their cars for a number account.
	 * 
	 * @param autoCertificate
	 *            number account to load car owners for.
	 * @param allwProps
	 *            list receiving the owners
	 * @param allwMats
	 *            list receiving the cars
	 */
	@SneakyThrows
	private void loadCarOwners(String autoCertificate, ArrayList allwProps, ArrayList allwMats) {
		// Each result row adds one owner and one car at the same index, so a buy with two cars
		// adds two owners, possibly the same client twice.
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		CompanyItem client = null;

		try {

			// The materials_buy join supplies number_account for the filter, and the clients join
			// supplies the owner of each car.
			String query = "SELECT "
			+ "         c.client_id, "
			+ "         c.fname, "
			+ "         c.mname, "
			+ "         c.lname, "
			+ "         ISNULL(c.egn, '') AS egn, "
			+ "         ISNULL(c.cardnum, '') AS cardnum, "
			+ "         c.carddate, "
			+ "        ISNULL(c.cardplace, '') AS cardplace, "
			+ "         ISNULL(c.address, '') AS address, "
			+ "         mc.type, "
			+ "         mc.brand, "
			+ "         mc.model, "
			+ "         mc.color, "
			+ "         mc.reg_number, "
			+ "         mc.frame_number, "
			+ "         mc.engine_number, "
			+ "         mc.certificate_number_account "
			+ "  FROM "
			+ "         materials_buy_car mc "
			+ "     LEFT OUTER JOIN materials_buy m " +
					" ON(mc.mat_buy_id = m.mat_buy_id) "
					+ "     LEFT OUTER JOIN clients c ON(mc.owner_id = c.client_id) "
					+ "  WHERE "
					+ "         m.number_account = ? ";


			preparedStatement = connection.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);


			// The account number is compared exactly, as in countRowsByAccount.
			preparedStatement.setString(1, autoCertificate);

			// Query to get owners and cars
			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {
				client = new CompanyItem(
					resultSet.getString("client_id"),
					resultSet.getString("fname"), resultSet.getString("mname"),
					resultSet.getString("lname"),
					"", 0);
				client.setEgn(resultSet.getString("egn"));

				client.setCardNumber(resultSet.getString("cardnum"));
				client.setCardDate(resultSet.getDate("carddate"));
				client.setCardPlace(resultSet.getString("cardplace"));
				client.setAddress(resultSet.getString("address"));
				allwProps.add(client);

				// The car's fields go into the TruncatedText slots: type and brand to the
				// constructor, then model, colour, registration, frame number, engine number and
				// certificate account number.
				TruncatedText car = new TruncatedText(resultSet
					.getString("type"),
					resultSet.getString("brand"));
				car.setLabel(resultSet.getString("model"));
				car.setTag(resultSet.getString("color"));
				car.setNote(resultSet.getString("reg_number"));
				car.setCaption(resultSet.getString("frame_number"));
				car.setComment(resultSet.getString("engine_number"));
				car.setRemark(resultSet.getString("certificate_number_account"));

				allwMats.add(car);
			}

		} catch (Exception e) {
			logger.error(e);
			throw e;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			if (preparedStatement != null) { // if SQL Statement
				// is created
				preparedStatement.close(); // Release resources taken by
				// created SQL Statement
			}
		}
	}

	/**
	 * Count rows for a number account.
	 * 
	 * @param autoCertificate
	 *            number account to count rows for.
	 * @return number of rows
	 */
	@SneakyThrows
	private int countRowsByAccount(String autoCertificate) {
		// Returns 0 when the query yields no row; onAction1 compares the count with the table's
		// row count.
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		int itemCount = 0;

		try {
			// COUNT of the column counts only non-null values, and the WHERE clause already
			// excludes nulls.
			String query = "SELECT "
					+ "                 COUNT(m.number_account)AS db_row_count "
					+ "           FROM "
					+

					"                 materials_buy m " + "          WHERE "
					+ "                 m.number_account = ? ";

			preparedStatement = connection.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			preparedStatement.setString(1, autoCertificate);
			resultSet = preparedStatement.executeQuery();

			if (resultSet.next()) {
				itemCount = resultSet.getInt("db_row_count");
			}

		} catch (Exception e) {
			logger.error(e);
			throw e;
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
			if (preparedStatement != null) { // if SQL Statement
				// is created
				preparedStatement.close(); // Release resources taken by
				// created SQL Statement
			}
		}
		return itemCount;
	}

	/**
	 * Loads the next short and full account numbers from database.
	 */
	private void buildUi() {
		// Reads the stored numbers for types 1 and 2, adds one to each, and stores them in
		// nextShortNumber and nextFullNumber for the title; a missing type leaves its field at its
		// previous value.
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		try {

			// Only the two number types are selected; the default branch ignores any other value.
			String query = "SELECT mat_buy_num_acc, number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =1 OR mat_buy_num_acc =2";

			preparedStatement = connection.prepareStatement(query);

			resultSet = preparedStatement.executeQuery();

			while (resultSet.next()) {

				int accNumberType = resultSet.getInt("mat_buy_num_acc");

				switch (accNumberType) {
				// Short
				case (1):
					// The short number is the stored value plus one with no padding, so 42 becomes
					// "43".
					nextShortNumber = String.valueOf(resultSet
							.getInt("number_account") + 1);

					break;

				// Full, padded with zeroes to 7 digits
				case (2):

					int currentNumber = resultSet.getInt("number_account")
							+ (int) 1;
					String currentNumberString = String.valueOf(currentNumber);
					// Zero padding: stored 42 gives "43", two digits, so five '\0' chars become
					// "00000" and the result is "0000043". More than seven digits makes the array
					// size negative, and the exception goes to the catch block.
					String zeroes = new String(
							new char[7 - currentNumberString.length()]).replace(
							"\0", "0");

					nextFullNumber = zeroes + currentNumberString;

					break;

				default:
					break;

				}
			}

		} catch (Exception e) {
			// Errors go to PURPURCC.showError with the parent that matches the mode, and the
			// fields keep their previous values.
			PURPURCC.showError(isDesktopMode() ? parentDesktop : parentFrame3, e);

		} finally {

			// Close failures are only logged, so they never hide an error from the query.
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	/**
	 * Gets if desktop or frame implementation
	 * 
	 * @return true if desktop and false if frame.
	 */
	private boolean isDesktopMode() {
		// True only when the desktop constructor was used, since only the frame constructor sets
		// parentFrame3.
		return parentFrame3 == null;
	}
	
	/**
	 * Returns true when a materials_buy row has the given id; onDoubleClick calls it before
	 * opening the dialog.
	 */
	@SneakyThrows
	private boolean buyExists(String buyId){
		PreparedStatement preparedStatement = null; 
		ResultSet resultSet = null; 
		try {
			String query = "SELECT "
					+ "                 m.mat_buy_id "
					+ "           FROM "
					+ "                 materials_buy m "
					+ "          WHERE "
					+ "                 m.mat_buy_id = ? ";

			preparedStatement = connection.prepareStatement(query,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			// The id is bound as a string here, while onRemove and loadClientByBuyId bind it with
			// setInt.
			preparedStatement.setString(1, buyId);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				return Boolean.TRUE;
			}

			return Boolean.FALSE;
		} catch (Exception e) {
			// Logged and rethrown through @SneakyThrows; the finally block closes the result set
			// and then the statement.
			logger.error(e);
			throw e;
		}
		finally{
			if (resultSet != null) {
				resultSet.close();
			}
			if (preparedStatement != null) { // if SQL Statement
				// is created
				preparedStatement.close(); // Release resources taken by
				// created SQL Statement
			}
		}
	}
}
