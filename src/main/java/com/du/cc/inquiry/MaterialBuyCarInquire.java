/*
 * Shows a filterable list of car records joined with their material purchases, clients and owners,
 * and exports the listed rows to PDF. afterBuild builds the 17-column table and the filter panel.
 * loadData checks the typed dates, passes the filter values to queryMaterialRows and puts the
 * returned rows into tableModel6, which the three export actions then read. The two date choosers
 * share minDate and maxDate with FromDateSyncListener and ToDateSyncListener, and those listeners
 * narrow each other's selectable range. afterBuild has to run before loadData, onRefresh,
 * onClearFilter and the exports, because it creates the model, combos and fields they use.
 */
package com.du.cc.inquiry;

import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy2.ContractPdfExporter;
import com.ui.input.util.AlignedCellRenderer;
import com.ui.input.util.CodedItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.DecimalDocument;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;
import com.ui.input.util.TruncatedText;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.DateTools;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.GridBagConstraints;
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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

/**
 * table, filterPanel, filterButton, clearFilterButton, connection and logger are not declared
 * here, so they come from BaseListWindow.
 */
public final class MaterialBuyCarInquire extends BaseListWindow {


	private ImageIcon frameIcon;
	/**
	 * Holds the rows shown in the table; loadData replaces its data and each export action reads
	 * it.
	 */
	private ResultTableModel tableModel6;
	/**
	 * Package-private, like toDateChooser, minDate and maxDate, so the two date sync listeners in
	 * this package can read the choosers and the full date range.
	 */
	JDateChooser fromDateChooser;
	private JLabel fromDateLabel;
	JDateChooser toDateChooser;
	private JLabel toDateLabel;
	private JTextField accountNumberField;
	private SearchableComboBox clientCombo;
	private SearchableComboBox ownerCombo;
	private ContractPdfExporter pdfGenerator;
	private JTextField regNumberField;
	private JLabel regNumberLabel;
	/**
	 * Bounds of the selectable range for both choosers, set in afterBuild; the listeners and
	 * onClearFilter fall back to them when a date is cleared.
	 */
	Calendar minDate;
	Calendar maxDate;	
	
	/**
	 * Passes the base window a preferences node under the user root, three refresh labels and
	 * three action groups. Each group is an icon, a label array with one string repeated three
	 * times, an F9, F10 or F11 key stroke and its key name.
	 */
	public MaterialBuyCarInquire(MainWindow mainWindow, Connection connection) {
		super(
			mainWindow, 
			connection, 
			new PreferencesNode("InquireMaterialBuyCarCompaniesList", Preferences.userRoot()), 
			"RFCS123", 
			null,
			null,
			null ,
			new String[] {
				PURPURCC.resources.getString("buttons.refresh"), 
				PURPURCC.resources.getString("buttons.refresh"), 
				PURPURCC.resources.getString("buttons.refresh")
			}, 
			null ,
			PURPURCC.getIcon("drive_certificate16.png"), 
			new String[] {
				PURPURCC.resources.getString("inquire.generatecertificatelist"), 
				PURPURCC.resources.getString("inquire.generatecertificatelist"), 
				PURPURCC.resources.getString("inquire.generatecertificatelist")
			}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), 
			"F9", 
			PURPURCC.getIcon("generatepdf2.gif"), 
			new String[] {
				PURPURCC.resources.getString("inquire.generateinquire2"), 
				PURPURCC.resources.getString("inquire.generateinquire2"), 
				PURPURCC.resources.getString("inquire.generateinquire2")}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), 
			"F10", 
			PURPURCC.getIcon("generatepdf3.gif"), 
			new String[] {
				PURPURCC.resources.getString("inquire.generateinquire3"), 
				PURPURCC.resources.getString("inquire.generateinquire3"), 
				PURPURCC.resources.getString("inquire.generateinquire3")}, 
			KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), 
			"F11");
	}

	@Override
	public final void afterBuild() {
		// Created once per window and shared by all three export actions.
		pdfGenerator = new ContractPdfExporter();

		// materials table
		String[] columnNames = { 
		PURPURCC.resources.getString("noms.materialbuy.table.clientname"),			//	0: cl.name
		PURPURCC.resources.getString("noms.materialbuy.table.material"),				//	1: mat.mat_name
		PURPURCC.resources.getString("noms.materialbuy.table.measure"),				//	2: matbuy.measure
		PURPURCC.resources.getString("noms.materialbuy.table.quantity"),				//	3: matbuy.quantity
		PURPURCC.resources.getString("noms.materialbuy.table.unitprice"),			//	4: matbuy.unit_price
		PURPURCC.resources.getString("noms.materialbuy.table.price"),				//	5: price
		PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"),		//	6: matbuy.number_account
		PURPURCC.resources.getString("noms.materialbuy.table.datecreated"),			//	7: matbuy.date_created
		PURPURCC.resources.getString("noms.material.car.type"),						//	8: matcar.type
		PURPURCC.resources.getString("noms.material.car.brand"),						//	9: matcar.brand
		PURPURCC.resources.getString("noms.material.car.model"),						//	10: matcar.model
		PURPURCC.resources.getString("noms.material.car.color"),						//	11: matcar.color
		PURPURCC.resources.getString("noms.material.car.regnumber"),					//	12: matcar.reg_number
		PURPURCC.resources.getString("noms.material.car.framenumber"),				//	13: matcar.frame_number
		PURPURCC.resources.getString("noms.material.car.enginenumber"),				//	14: matcar.engine_number
		PURPURCC.resources.getString("noms.materialbuydetails.tabowner"),			//	15: cl2.name
		PURPURCC.resources.getString("noms.material.car.numberaccount"),				//	16: matcar.certificate_number_account
		};
		
		// create models
		Object [][] data = new Object[0][17];
		{
			// The model starts with zero rows, and its 17 columns must match, in order, the 17
			// values queryMaterialRows puts into each row.
			tableModel6 = new ResultTableModel(data, columnNames);
			tableModel.setModel(tableModel6);
			TableColumnModel columnModel = table.getColumnModel();
			// Runs initColumn for every column the table reports once the new model is set, from
			// the last index down to 0.
			for (int i=columnModel.getColumnCount()-1; i >= 0; i--) {
				tableModel6.initColumn(i);
			}
			columnModel.getColumn(0).setPreferredWidth(200);
			columnModel.getColumn(1).setPreferredWidth(150);
			columnModel.getColumn(2).setPreferredWidth(70);
			columnModel.getColumn(2).setCellRenderer(new AlignedCellRenderer(SwingConstants.CENTER));
			columnModel.getColumn(3).setPreferredWidth(70);
			// Columns 3, 4 and 5 hold the Double quantity, unit price and price values built by
			// queryMaterialRows.
			columnModel.getColumn(3).setCellRenderer(new DecimalCellRenderer(this));
			columnModel.getColumn(4).setPreferredWidth(70);
			columnModel.getColumn(4).setCellRenderer(new DecimalCellRenderer(this));
			columnModel.getColumn(5).setPreferredWidth(100);
			columnModel.getColumn(5).setCellRenderer(new DecimalCellRenderer(this));
			columnModel.getColumn(6).setPreferredWidth(70);
			columnModel.getColumn(6).setCellRenderer(new AlignedCellRenderer(SwingConstants.CENTER));
			columnModel.getColumn(7).setPreferredWidth(100);
			// Column 7 holds the purchase date; DateCellRenderer4 formats it, and shows as plain
			// text the empty string stored when the date is null.
			columnModel.getColumn(7).setCellRenderer(new DateCellRenderer4(this));
			columnModel.getColumn(8).setPreferredWidth(100);
			columnModel.getColumn(9).setPreferredWidth(100);
			columnModel.getColumn(10).setPreferredWidth(70);
			columnModel.getColumn(11).setPreferredWidth(70);
			columnModel.getColumn(12).setPreferredWidth(70);
			columnModel.getColumn(13).setPreferredWidth(70);
			columnModel.getColumn(14).setPreferredWidth(70);
			columnModel.getColumn(15).setPreferredWidth(150);
			columnModel.getColumn(16).setPreferredWidth(70);
			columnModel.getColumn(16).setCellRenderer(new AlignedCellRenderer(SwingConstants.CENTER));
		}

		// Set dialog properties
		setTitle(PURPURCC.resources.getString("noms.inquirematerialbuycarcompany.title"));
		this.frameIcon = PURPURCC.getIcon("reportgenCar.gif");
		this.setFrameIcon(this.frameIcon);

		// set min date
		minDate = Calendar.getInstance();
		// Calendar months are zero-based, so this is 1 February 1754 with the current time of day
		// kept; it is the earliest date either chooser offers.
		minDate.set(1754, 1, 1);

		// set max date
		maxDate = Calendar.getInstance();
		// Latest selectable date, 1 February 9999 by the same zero-based month rule.
		maxDate.set(9999, 1, 1);

		// create filters panel
        GridBagConstraints gridBagConstraints = null;

        // add from date
        this.fromDateLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
		// The mask uses '_' as placeholder, so an untouched editor reads as "__.__.____", which
		// loadData treats as no date.
		fromDateChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
		// Starts with the full range; the sync listeners later narrow the other chooser once a
		// date is picked.
		fromDateChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
		fromDateChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
		fromDateChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);
		
		// add date listener
		fromDateChooser.addPropertyChangeListener(new FromDateSyncListener(this));

        // add to date
        this.toDateLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreatedto"));
		toDateChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
		toDateChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
		toDateChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
		toDateChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);

		// add date listener
		toDateChooser.addPropertyChangeListener(new ToDateSyncListener(this));

		// add account number
        JLabel accountNumberLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"));
		accountNumberField = new JTextField();
		accountNumberField.setDocument(new DecimalDocument(20, accountNumberField, false));

		// add client
        JLabel companyLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
		clientCombo = new SearchableComboBox();
		clientCombo.setPreferredWidth(130,false);
		// Each combo runs its own fill from the companies table, with a blank entry first.
		fillCompanyCombo(clientCombo);

		// add owner
        JLabel ownerLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuydetails.tabowner"));
		ownerCombo = new SearchableComboBox();
		ownerCombo.setPreferredWidth(130,false);
		fillCompanyCombo(ownerCombo);

        regNumberLabel = new JLabel(PURPURCC.resources.getString("noms.material.car.regnumber"));
		regNumberField = new JTextField();
        

        // add owner label at 0,0
        gridBagConstraints = new GridBagConstraints();
        // Row 0 holds owner, client and account number; row 1 holds registration number and the
        // two dates. Each label sits east-anchored just left of its control.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(ownerLabel, gridBagConstraints);
        

        // add owner combo at 1,0
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        filterPanel.add(ownerCombo, gridBagConstraints);

        // add client label at 2,0
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(companyLabel, gridBagConstraints);

        // add client combo at 3,0
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        filterPanel.add(clientCombo, gridBagConstraints);

        // add account number label at 4,0
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(accountNumberLabel, gridBagConstraints);

        // add account number field at 5,0
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        // Only the fields weighted 0.33 give their columns weight, so extra width goes to columns
        // 1, 3 and 5. The combos in columns 1 and 3 fill horizontally and share that width.
        gridBagConstraints.weightx = 0.33;
        gridBagConstraints.weighty = 0.33;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        filterPanel.add(accountNumberField, gridBagConstraints);


        // add reg number label at 0,1
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(regNumberLabel, gridBagConstraints);

        // add reg number field at 1,1
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.33;
        gridBagConstraints.weighty = 0.33;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        filterPanel.add(regNumberField, gridBagConstraints);
        
        // add from date label at 2,1
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(fromDateLabel, gridBagConstraints);

        // add from date chooser at 3,1
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.33;
        gridBagConstraints.weighty = 0.33;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        filterPanel.add(fromDateChooser, gridBagConstraints);

        // add to date label at 4,1
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(toDateLabel, gridBagConstraints);

        // add to date chooser at 5,1
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.33;
        gridBagConstraints.weighty = 0.3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 5);
        filterPanel.add(toDateChooser, gridBagConstraints);

        // add filter button
        gridBagConstraints = new GridBagConstraints();
        // The filter and clear buttons sit in columns 10 and 11 and span both rows; GridBagLayout
        // gives the empty columns 6 to 9 no width.
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(filterButton, gridBagConstraints);

        // add clear filter button
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        filterPanel.add(clearFilterButton, gridBagConstraints);

		// The window is sized and shown only at the end, after every filter control is in place.
		filterPanel.setVisible(true);
		setSize(500, 500);
		setVisible(true);
		
	} 


	/**
	 * These three handlers are empty, so the list offers no add, remove or double-click action.
	 */
	@Override
	public final void onAdd() {		
	}

	@Override
	public final void onDoubleClick() {
	}

	@Override
	public final void onRemove() {
	}
	
	/**
	 * Reloads both company combos, keeping their current selection, and then reloads the data.
	 */
	@Override
	public final void onRefresh() {
		// The selected text is read before fillCompanyCombo clears the items, then used to pick
		// the matching entry in the reloaded list.
		String selectedElement = clientCombo.getSelectedText();
		fillCompanyCombo(clientCombo);
		clientCombo.selectItemByText(selectedElement);
		
		selectedElement = ownerCombo.getSelectedText();
		fillCompanyCombo(ownerCombo);
		ownerCombo.selectItemByText(selectedElement);

		// Rows are reloaded with the restored combo selections and the current field values.
		loadData();
	} 
	
	/**
	 * This method will return a 2dimensional array with the loaded data  
	 * @param ownerId - id of the searched car owner, empty for any
	 * @param companyId - id of the searched client, empty for any
	 * @param fromDate - Begin of Date interval  
	 * @param numberAccount - searched account number, empty for any
	 * @param toDate - End of Date interval  
	 * @param regNumber - searched registration number, empty for any
	 * @return the rows of the table
	 */
	private Object[][] queryMaterialRows(String ownerId, String companyId, Date fromDate,String numberAccount, Date toDate, String regNumber) {
		// The WHERE clause and the bound values follow the same conditions in the same order: from
		// date, to date, account number, registration number, owner, client. Adding or reordering
		// a filter needs both sequences changed together, or values land on the wrong placeholder.
		PreparedStatement statement = null;
		// (1=1) lets every optional condition start with AND.
		String filterString = " WHERE (1=1) ";
		Object[][] rows;
		if (fromDate != null) {
			// datediff counts day boundaries from the bound date to date_created, so >= 0 keeps
			// purchases on or after the from day whatever their time. With from 10.03 and a
			// purchase on 09.03 the result is -1 and the row is dropped. A car with no purchase
			// has a null date_created and is dropped too.
			filterString += " AND datediff(day, ?,matbuy.date_created) >= 0 ";
		}
		if (toDate != null) {
			// <= 0 keeps purchases on or before the to day, so giving both dates keeps the
			// inclusive range between them.
			filterString += " AND datediff(day, ?,matbuy.date_created) <= 0 ";
		}
		// Each string argument must be non-null; an empty string skips its condition.
		if (!numberAccount.equals("")) {
			filterString += " AND (matbuy.number_account = ?) ";
		}
		if (!regNumber.equals("")) {
			// The registration number is bound as typed, so it matches exactly unless the user
			// types LIKE wildcards such as %.
			filterString += " AND (matcar.reg_number like ?) ";
		}
		
		String filterChar = "";
		
		// The owner and client conditions are appended after the others, which is why their values
		// are bound last.
		if (!ownerId.equals("")) {
			filterChar = "  AND (matcar.owner_id = ?) ";
		}else  
			filterChar = "";
		
		

		String filterChar2 = "";
		
		if (!companyId.equals("")) {
			filterChar2 = "  AND (matbuy.company_id = ?) ";
		}else  
			filterChar2 = "";
		filterString += filterChar + filterChar2;
		try {
			// The base table is the car table, left-joined to its purchase, its material and both
			// companies. A car with no purchase still appears, with empty purchase columns, unless
			// a purchase filter excludes it. The name and owner_name aliases tell the two company
			// joins apart.
			String query = "SELECT   " +
					"        matbuy.mat_buy_comp_id, " +        
					"        cl.name AS name, " +
					"        cl.bulstat AS bulstat, " +
					"        mat.mat_name, " +
					"        mat.mat_code, " +
					"        mat.dangerous, " +
					"        matbuy.company_id, " +
					"        matbuy.mat_id, " +
					"        matbuy.measure, " +
					"        matbuy.quantity, " +
					"        matbuy.unit_price, " +
					"        matbuy.quantity * matbuy.unit_price AS price, " +
					"        matbuy.date_created, " +
					"        matbuy.number_account, " +
					"        matcar.car_comp_id, " +
					"        matcar.type, " +
					"        matcar.brand, " +
					"        matcar.model, " +
					"        matcar.color, " +
					"        matcar.reg_number, " +
					"        matcar.frame_number, " +
					"        matcar.engine_number, " +
					"        cl2.name AS owner_name, " +
					"        cl2.bulstat AS owner_bulstat, " +
					"        matcar.certificate_number_account  " +
					"FROM " +
					"    materials_buy_companies_car matcar " +
					"    LEFT OUTER JOIN materials_buy_companies matbuy ON(matcar.mat_buy_comp_id = matbuy.mat_buy_comp_id) " +
					"    LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id) " +
					"    LEFT OUTER JOIN companies cl ON(matbuy.company_id = cl.company_id) " +
					"    LEFT OUTER JOIN companies cl2 ON(matcar.owner_id = cl2.company_id) " + 
					filterString + " ORDER BY matbuy.date_created ";
			int idx = 1;
			// A scrollable result is needed so the row count can be read by jumping to the last
			// row.
			statement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (fromDate != null) {
				statement.setDate(idx++, new java.sql.Date(fromDate.getTime()));
			}
			if (toDate != null) {
				statement.setDate(idx++, new java.sql.Date(toDate.getTime()));
			}
			if (!numberAccount.equals("")) {
				statement.setString(idx++, numberAccount);
			}
			if (!regNumber.equals("")) {
				statement.setString(idx++, regNumber);
			}
			if (!ownerId.equals("")) {
				statement.setString(idx++, ownerId);
			}
			if (!companyId.equals("")) {
				statement.setString(idx++, companyId);
			}
			ResultSet resultSet = statement.executeQuery();
			// last() followed by getRow() gives the count used to size the array. With no rows
			// getRow() returns 0 and an empty array comes back. beforeFirst() rewinds for the read
			// loop.
			resultSet.last();
			rows = new Object[resultSet.getRow()][17];
			resultSet.beforeFirst();
			int i = 0;
			while (resultSet.next()) {
				TruncatedText customer;
				customer = new TruncatedText();
				// Column 0 carries the purchase id as text, the client name as full text and the
				// client bulstat as label.
				customer.setText(resultSet.getString("mat_buy_comp_id"));
				customer.setFullText(resultSet.getString("name"));  
				customer.setLabel(resultSet.getString("bulstat"));   
				rows[i][0] = customer;
		        
				CodedItem material;
				material = new CodedItem(resultSet.getString("mat_id"), 
						resultSet.getString("mat_name"),
						resultSet.getString("mat_code"),
						resultSet.getBoolean("dangerous"), 0);
				rows[i][1] = material;
		         
				rows[i][2] = resultSet.getString("measure"); 
				// getDouble returns 0 for SQL NULL, so columns 3 to 5 always hold a number.
				rows[i][3] = resultSet.getDouble("quantity");
				rows[i][4] = resultSet.getDouble("unit_price");
				rows[i][5] = resultSet.getDouble("price");
				rows[i][6] = resultSet.getString("number_account"); 
				// A java.sql.Date for DateCellRenderer4; when it is null the loop below turns it
				// into "".
				rows[i][7] = resultSet.getDate("date_created"); 
				rows[i][8] = resultSet.getString("type"); 
				rows[i][9] = resultSet.getString("brand"); 
				rows[i][10] = resultSet.getString("model"); 
				rows[i][11] = resultSet.getString("color"); 
				rows[i][12] = resultSet.getString("reg_number"); 
				rows[i][13] = resultSet.getString("frame_number"); 
				rows[i][14] = resultSet.getString("engine_number"); 
				
				TruncatedText owner;
				owner = new TruncatedText();
				owner.setFullText(resultSet.getString("owner_name"));  
				owner.setLabel(resultSet.getString("owner_bulstat"));   
				// Unlike column 0, the owner cell gets no text, only the owner name and bulstat.
				rows[i][15] = owner;
				
				rows[i][16] = resultSet.getString("certificate_number_account"); 
				
				// Replaces null cells with "" from column 1 on. Column 0 needs no check because it
				// always holds a TruncatedText, and column 15 likewise holds one.
				for (int j=1; j< rows[i].length; j++) {
					if (rows[i][j] == null) {
						rows[i][j] = "";
					}
				}
				i++;
			}
			return rows;
		} catch (Throwable cause) {
			// Checked exceptions such as SQLException leave unchanged through sneakyThrow, so the
			// method needs no throws clause.
			throw sneakyThrow(cause);
		} finally {
			// Closing the statement also closes its result set; if closing throws, that throwable
			// replaces any one already leaving the try block.
			try {
				if (statement != null) statement.close();
			} catch (Throwable cause) {
				throw sneakyThrow(cause);
			}
		}
	}

	/**
	 * This method should load the data to the GUI
	 */
	@Override
	protected final void loadData() {
		// Dates come from the editor text, not the chooser's date, so whatever was typed is
		// checked even if the chooser has not accepted it.
		accountNumberField.setText(accountNumberField.getText().trim());
		String fromDateStr = ((JTextFieldDateEditor)fromDateChooser.getDateEditor()).getText().trim();
		String toDateStr = ((JTextFieldDateEditor)toDateChooser.getDateEditor()).getText().trim();
		accountNumberField.setText(accountNumberField.getText().trim());
		Date fromDate = null;
		// Both the blank string and the untouched mask mean no from date.
		if (!"".equalsIgnoreCase(fromDateStr) && !"__.__.____".equalsIgnoreCase(fromDateStr)) {
			try {
				// Any failure in this block, including a non-numeric year in parseInt, is caught
				// below and reported as an invalid date together with the expected pattern.
				if (!DateTools.isValidDate(fromDateStr)) {
					throw new Exception();
				}
				fromDate = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), fromDateStr);
				// The last four characters are the year. For "15.03.1700" parseInt gives 1700,
				// which is below 1753, so a separate message is shown and no query runs.
				if (Integer.parseInt(fromDateStr.substring(fromDateStr.length()-4, fromDateStr.length())) < 1753) {
					MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", fromDateLabel.getText()), this.getTitle(), 4, 0);
					fromDateChooser.requestFocus();
					// Each error path focuses the chooser at fault and returns without touching
					// the model, so the previous rows stay shown.
					return;
				}
			} catch (Exception cause) {
				MessageBox.showMessage(
						this, 
						PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", fromDateLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")), 
						this.getTitle(), 
						4, 
						0);
				fromDateChooser.requestFocus();
				return;
			}
		}
		Date toDate = null;
		// The to date goes through the same blank, validity and year checks as the from date.
		if (!"".equalsIgnoreCase(toDateStr) && !"__.__.____".equalsIgnoreCase(toDateStr)) {
			try {
				if (!DateTools.isValidDate(toDateStr)) {
					throw new Exception();
				}
				toDate = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), toDateStr);
				if (Integer.parseInt(toDateStr.substring(toDateStr.length()-4, toDateStr.length())) < 1753) {
					MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", toDateLabel.getText()), this.getTitle(), 4, 0);
					toDateChooser.requestFocus();
					return;
				}
			} catch (Exception cause) {
				MessageBox.showMessage(
						this, 
						PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", toDateLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")), 
						this.getTitle(), 
						4, 
						0);
				toDateChooser.requestFocus();
				return;
			}
		}
		// The combos' selected text goes in as the owner and client filters, the trimmed account
		// text and the untrimmed registration text as the others.
		Object[][] rows = queryMaterialRows(ownerCombo.getSelectedText(),clientCombo.getSelectedText(), fromDate, accountNumberField.getText(), toDate, regNumberField.getText());
		// Replaces all rows in the model at once with the new array.
		tableModel6.setData(rows);
	} 
	
	@Override
	protected final void onClearFilter() {
		clientCombo.setSelectedIndex(0);
		ownerCombo.setSelectedIndex(0);
		
		((JTextFieldDateEditor)fromDateChooser.getDateEditor()).setText("");
		// Both ranges are reset directly, so neither chooser stays limited by a date that was just
		// cleared.
		fromDateChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
		((JTextFieldDateEditor)toDateChooser.getDateEditor()).setText("");
		toDateChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
		accountNumberField.setText("");
		regNumberField.setText("");
	}

    /**
     * Loads the available companies into the given combo box
     */
    private void fillCompanyCombo(SearchableComboBox combo) {
        Statement stmt = null;
        try {
            // Every call runs a fresh query and rebuilds the combo after removing its earlier
            // items, so a refresh picks up added or renamed companies.
            stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet signeeResultSet = stmt.executeQuery(
            	"SELECT " + 
            	"       cl.company_id, " +
            	"       cl.name, " + 
            	"       cl.bulstat " +
            	"  FROM " + 
            	"       companies cl " + 
            	" ORDER BY cl.name ");
            combo.removeAllItems();
            // The blank first item lets the user choose no company, and onClearFilter relies on it
            // being at index 0.
            combo.addItem(new CompanyItem());
            while (signeeResultSet.next()) {
                // Companies are added in name order, each built from its id, name and bulstat.
                combo.addItem(new CompanyItem(
                		signeeResultSet.getString("company_id"), 
                		signeeResultSet.getString("name"), 
                		signeeResultSet.getString("bulstat")));
            }
        } catch (Throwable cause) {
            // Query failures leave unchanged through sneakyThrow, after the finally block has
            // closed the statement.
            throw sneakyThrow(cause);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Throwable cause) {
                throw sneakyThrow(cause);
            }
        }		
	}

    /**
     * Generates the car certificate list PDF from the listed rows.
     */
    @Override
    protected final void onAction1() {
        logger.debug("Start PDF generation");

        try {
            // The export is refused with a message when the model is missing or has no columns or
            // rows, before any file work starts.
            if ((tableModel6 == null) || (tableModel6.getColumnCount() == 0) ||
                    (tableModel6.getRowCount() == 0)) {
            	MessageBox.showMessage(this,
            			PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
            			this.getTitle(),
            			4,
            			0);
                return;
            }

            int supCol = ComponentsUtil.getTableColIndex(table,
                    PURPURCC.resources.getString(
                            "noms.materialbuy.table.clientname"));

            TruncatedText indent = (TruncatedText)table.getValueAt(0, supCol);
            String supplierBulstat = indent.getText();

            // Only FileNotFoundException is caught and shown to the user; any other exception
            // leaves the method and skips the closing log line.
            pdfGenerator.exportCarCertList(tableModel6);
        } catch (FileNotFoundException cause) {
            MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), this.getTitle(), 4, 0);
        }

        logger.debug("Finish PDF generation");
    }
    
    /**
     * Runs the same empty-table check as onAction1, then exports the car report from the listed
     * rows.
     */
    @Override
    protected final void onAction2() {
        logger.debug("Start PDF generation");

        try {
            if ((tableModel6 == null) || (tableModel6.getColumnCount() == 0) ||
                    (tableModel6.getRowCount() == 0)) {
            	MessageBox.showMessage(this,
            			PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
            			this.getTitle(),
            			4,
            			0);
                return;
            }

            int supCol = ComponentsUtil.getTableColIndex(table,
                    PURPURCC.resources.getString(
                            "noms.materialbuy.table.clientname"));

            TruncatedText indent = (TruncatedText)table.getValueAt(0, supCol);
            String supplierBulstat = indent.getText();

            pdfGenerator.exportCarReport(tableModel6);
        } catch (FileNotFoundException cause) {
           MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), this.getTitle(), 4, 0);
        }

        logger.debug("Finish PDF generation");
    }
    
    /**
     * Runs the same empty-table check, then exports a summary report with a resource title, two
     * false flags and the open connection.
     */
    @Override
    protected final void onAction3() {
        logger.debug("Start PDF generation");

        try {
            if ((tableModel6 == null) || (tableModel6.getColumnCount() == 0) ||
                    (tableModel6.getRowCount() == 0)) {
            	MessageBox.showMessage(this,
            			PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
            			this.getTitle(),
            			4,
            			0);
                return;
            }

            int supCol = ComponentsUtil.getTableColIndex(table,
                    PURPURCC.resources.getString(
                            "noms.materialbuy.table.clientname"));

            TruncatedText indent = (TruncatedText)table.getValueAt(0, supCol);
            String supplierBulstat = indent.getText();

            // The connection is passed on, so the exporter can run its own queries while building
            // the summary.
            pdfGenerator.exportSummaryReport(tableModel6, PURPURCC.resources.getString("inquire.savedialog.dmafile3.company.car"), false,false, connection);
        } catch (FileNotFoundException cause) {
           MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), this.getTitle(), 4, 0);
        }

        logger.debug("Finish PDF generation");
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable is thrown as it
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(...), so
        // the compiler sees that path end.
        throw (T) thrown;
    }

}
