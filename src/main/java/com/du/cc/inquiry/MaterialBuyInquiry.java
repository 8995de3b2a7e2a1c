/*
 * Shows a filterable list of material purchases from the materials_buy table, joined with
 * materials and clients, and offers PDF exports and a chart of price per material. afterBuild sets
 * up the table columns, the filter row and the combo contents. loadData checks the date filters
 * and passes all filters to queryMaterialBuys, which runs a parameterized query, returns the table
 * rows and totals price per material into amountByMaterial. updateChart draws that map only while
 * onAction3 has the chart turned on; onAction3 swaps the plain table for a split pane holding
 * table and chart. The three PDF actions stop on an empty result and otherwise hand the current
 * table model to PdfReportGenerator.
 */
package com.du.cc.inquiry;

import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy.CategoryChartBuilder;
import com.du.cc.materialbuy.PdfReportGenerator;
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

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Inquiry window built on BaseListWindow, which supplies the table, scrollPane, filterPanel, the
 * filter buttons, the connection and the logger used throughout.
 */
public final class MaterialBuyInquiry extends BaseListWindow  {
   
   private ImageIcon icon;
	private ResultTableModel resultModel;
	/**
	 * Package-private so the date range listeners, which receive this window, can reach the
	 * choosers.
	 */
	JDateChooser dateFromChooser;
   private JLabel dateFromLabel;
   JDateChooser dateToChooser;
   private JLabel dateToLabel;
   /**
    * Bounds of the selectable date range for both choosers, set in afterBuild and reapplied by
    * onClearFilter.
    */
   Calendar minDate;
   Calendar maxDate;
   private JTextField accountField;
   private SearchableComboBox clientCombo;
   private SearchableComboBox materialCombo;
   private PdfReportGenerator pdfGenerator;
   /**
    * Whether the chart is shown; updateChart does nothing while this is false.
    */
   private boolean chartShown;
   private JPanel chartPanel;
   private JScrollPane chartScroll;
   private JTabbedPane chartTabs;
   private JSplitPane splitPane;

   /**
    * Raw map from material full text to the summed price of its rows as a Double, rebuilt on every
    * query and read by the chart.
    */
   private Map amountByMaterial;
   private JPanel chartTabPanel;

   /**
    * Passes the preferences node, the resource key "RFCS124S3" and, for each action, an icon,
    * three identical labels, a key stroke and its key name (F10, F11, F12, F9) up to
    * BaseListWindow.
    */
   public MaterialBuyInquiry(final MainFrame mainFrame, final Connection connection) {
      super(mainFrame, connection, new PreferencesNode("InquireLegalMaterialBuyList", Preferences.userRoot()),  //
            "RFCS124S3", //
            null, null, null, //
            new String[] { PURPURCC.resources.getString("buttons.refresh"),
            				   PURPURCC.resources.getString("buttons.refresh"),
            				   PURPURCC.resources.getString("buttons.refresh") }, null,
            PURPURCC.getIcon("generatepdf2.gif"), new String[] { PURPURCC.resources
                  .getString("inquire.generateinquire2"), PURPURCC.resources
                  .getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2") }, //
            KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10", PURPURCC.getIcon("generatepdf3.gif"), new String[] {
                  PURPURCC.resources.getString("inquire.generateinquire3"),
                  PURPURCC.resources.getString("inquire.generateinquire3"),
                  PURPURCC.resources.getString("inquire.generateinquire3") }, //
            KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11", PURPURCC.getIcon("showChart16.png"), new String[] {
                  PURPURCC.resources.getString("inquire.showchart"),
                  PURPURCC.resources.getString("inquire.showchart"),
                  PURPURCC.resources.getString("inquire.showchart") },
            KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12", PURPURCC.getIcon("generatepdf4.png"), new String[] {
               PURPURCC.resources.getString("inquire.generateinquire4"),
               PURPURCC.resources.getString("inquire.generateinquire4"),
               PURPURCC.resources.getString("inquire.generateinquire4") }, //
            KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "F9");
   }
   
   /**
    * Same setup as the MainFrame constructor, for a window owned by a MainWindow.
    */
   public MaterialBuyInquiry(final MainWindow mainWindow, final Connection connection) {
      super(mainWindow, connection, new PreferencesNode("InquireLegalMaterialBuyList", Preferences.userRoot()),  //
            "RFCS124S3", //
            null, null, null, //
            new String[] { PURPURCC.resources.getString("buttons.refresh"),
            				   PURPURCC.resources.getString("buttons.refresh"),
            				   PURPURCC.resources.getString("buttons.refresh") }, null,
            PURPURCC.getIcon("generatepdf2.gif"), new String[] { PURPURCC.resources
                  .getString("inquire.generateinquire2"), PURPURCC.resources
                  .getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2") }, //
            KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10", PURPURCC.getIcon("generatepdf3.gif"), new String[] {
                  PURPURCC.resources.getString("inquire.generateinquire3"),
                  PURPURCC.resources.getString("inquire.generateinquire3"),
                  PURPURCC.resources.getString("inquire.generateinquire3") }, //
            KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11", PURPURCC.getIcon("showChart16.png"), new String[] {
                  PURPURCC.resources.getString("inquire.showchart"),
                  PURPURCC.resources.getString("inquire.showchart"),
                  PURPURCC.resources.getString("inquire.showchart") },
            KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12", PURPURCC.getIcon("generatepdf4.png"), new String[] {
               PURPURCC.resources.getString("inquire.generateinquire4"),
               PURPURCC.resources.getString("inquire.generateinquire4"),
               PURPURCC.resources.getString("inquire.generateinquire4") }, //
            KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "F9");
   }

   /**
    * Order matters here: chartShown, the map and the PDF generator must exist before any query
    * runs, because queryMaterialBuys writes the map and calls updateChart.
    */
   @Override
   public final void afterBuild() {
      chartShown = Boolean.FALSE;
      amountByMaterial = new HashMap();
      pdfGenerator = new PdfReportGenerator();
      buildUi();
      setTitle(PURPURCC.resources.getString("noms.inquirematerialbuy.title"));
      icon = PURPURCC.getIcon("reportgen.gif");
      setFrameIcon(icon);
      
      // Calendar months start at 0, so month 1 is February; the range runs from February 1, 1754
      // to February 1, 9999.
      minDate = Calendar.getInstance();
      minDate.set(1754, 1, 1);
      maxDate = Calendar.getInstance();
      maxDate.set(9999, 1, 1);
      
      // Date from chooser
      dateFromLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
      // Pattern "dd.MM.yyyy" with a "##.##.####" mask and '_' as placeholder, so an empty field
      // reads as "__.__.____", which loadData treats as no date.
      dateFromChooser = new JDateChooser("dd.MM.yyyy",
      			  										 "##.##.####", '_');
      dateFromChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());      
      dateFromChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
      dateFromChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);
      // Each chooser gets its own range listener bound to this window.
      dateFromChooser.addPropertyChangeListener(new StartDateRangeListener2(this));
      
   	// Date to chooser
      dateToLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreatedto"));
      dateToChooser = new JDateChooser("dd.MM.yyyy",
      			 									   "##.##.####", '_');
      dateToChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());      
      dateToChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
      dateToChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);
      dateToChooser.addPropertyChangeListener(new EndDateRangeListener2(this));
      
      // Account number field
      final JLabel accountFieldLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"));
      accountField = new JTextField();
      accountField.setPreferredSize(new Dimension(70, 20));
      // DecimalDocument with limit 20 restricts what can be typed into the account field.
      accountField.setDocument(new DecimalDocument(20, accountField, false));
      
   	// Client NAME 
      final JLabel clientLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      clientCombo = new SearchableComboBox();
      clientCombo.setPreferredWidth(130, false);
      // Fills the client combo from the database, starting with an empty item.
      loadClients(clientCombo);
      
      // Material
      final JLabel infoLabel2 = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
      materialCombo = new SearchableComboBox();
      materialCombo.setPreferredWidth(170, false);
      loadMaterials(materialCombo);
      
      // All filter controls sit in one GridBag row: label and control pairs in grid columns 0 to
      // 9, then the filter and clear buttons in 10 and 11.
      filterPanel.add(infoLabel2,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                  new Insets(2, 2, 2, 2), 0, 0));
      filterPanel.add(materialCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
      
      filterPanel.add(clientLabel,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                  new Insets(2, 2, 2, 2), 0, 0));
      filterPanel.add(clientCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
      
      filterPanel.add(accountFieldLabel,
            new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                  new Insets(2, 2, 2, 2), 0, 0));
      // Only the account field and the two date choosers have nonzero weights, so they take the
      // spare width.
      filterPanel.add(accountField, new GridBagConstraints(5, 0, 1, 1, 0.33, 0.33, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
      
      filterPanel.add(dateFromLabel,
            new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                  new Insets(2, 2, 2, 2), 0, 0));
      filterPanel.add(dateFromChooser, new GridBagConstraints(7, 0, 1, 1, 0.33, 0.33, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
      filterPanel.add(dateToLabel,
            new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                  new Insets(2, 2, 2, 2), 0, 0));
      filterPanel.add(dateToChooser, new GridBagConstraints(9, 0, 1, 1, 0.33, 0.3, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));

      filterPanel.add(filterButton,
            new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                  new Insets(2, 2, 2, 2), 0, 0));
      filterPanel.add(clearFilterButton,
            new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(2, 2, 2, 2), 0, 0));
      filterPanel.setVisible(true);
      // Shows the window at 500 by 500 once the filters are in place.
      setSize(500, 500);
      setVisible(true);
   }

   /**
    * Adding, double clicking and removing rows are not supported by this read-only inquiry.
    */
   @Override
   public final void onAdd() {
      // nothing to do
   }

   @Override
   public final void onDoubleClick() {
      // nothing to do
   }

   @Override
   public final void onRemove() {
      // nothing to do
   }

   /**
    * Reloads both combos from the database and selects again by text what was chosen before, so
    * new clients or materials appear without losing the filter; then runs the query.
    */
   @Override
   public final void onRefresh() {
      final String selectedClient = clientCombo.getSelectedText();
      loadClients(clientCombo);
      clientCombo.selectItemByText(selectedClient);
      final String selectedMaterial = materialCombo.getSelectedText();
      loadMaterials(materialCombo);
      materialCombo.selectItemByText(selectedMaterial);
      loadData();
   }

   /**
    * Sets up an empty nine-column model whose column order must match the row arrays built in
    * queryMaterialBuys.
    */
   private void buildUi() {
      final String[] columnNames = new String[] { PURPURCC.resources.getString("noms.materialbuy.table.clientname"),   
    		  										  							PURPURCC.resources.getString("noms.materialbuy.table.material"),
    		  										  							PURPURCC.resources.getString("noms.materialbuy.table.measure"),
    		  																			PURPURCC.resources.getString("noms.materialbuy.table.quantity"),
    		  										  							PURPURCC.resources.getString("noms.materialbuy.table.unitprice"),
    		  										  							PURPURCC.resources.getString("noms.materialbuy.table.price"),
    		  										  							PURPURCC.resources.getString("noms.materialbuy.table.tax"),
    		  										  							PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"),
    		  										  							PURPURCC.resources.getString("noms.materialbuy.table.datecreated") };

      final Object[][] data = new Object[0][9];
      resultModel = new ResultTableModel(data, columnNames);
      tableModel.setTableModel(resultModel);

      final TableColumnModel columnModel = table.getColumnModel();
      // Lets the model initialize each column, going from last to first.
      for (int i = columnModel.getColumnCount() - 1; i >= 0; i--) {
      		resultModel.initColumn(i);
      }

      columnModel.getColumn(0).setPreferredWidth(200); // Client name
      columnModel.getColumn(1).setPreferredWidth(150); // Material
      columnModel.getColumn(2).setPreferredWidth(70);  // Measure
      // Measure and account number use AlignedCellRenderer(0); the four money columns use
      // AmountCellRenderer and the date column DateCellRenderer3.
      columnModel.getColumn(2).setCellRenderer(new AlignedCellRenderer(0));
      columnModel.getColumn(3).setPreferredWidth(70); // Quantity
      columnModel.getColumn(3).setCellRenderer(new AmountCellRenderer(this)); 
      columnModel.getColumn(4).setPreferredWidth(70);  // UnitPrice
      columnModel.getColumn(4).setCellRenderer(new AmountCellRenderer(this)); 
      columnModel.getColumn(5).setPreferredWidth(100); // Price
      columnModel.getColumn(5).setCellRenderer(new AmountCellRenderer(this));
      columnModel.getColumn(6).setPreferredWidth(70);  // Tax
      columnModel.getColumn(6).setCellRenderer(new AmountCellRenderer(this));
      columnModel.getColumn(7).setPreferredWidth(70);  // Number Account
      columnModel.getColumn(7).setCellRenderer( new AlignedCellRenderer(0) );
      columnModel.getColumn(8).setPreferredWidth(100); // Date Created
      columnModel.getColumn(8).setCellRenderer(new DateCellRenderer3(this));
   }

   @SneakyThrows
   private Object[][] queryMaterialBuys(final String materialId, final String clientId, final Date startDate, 
   		  											    final String accountNumber, final Date endDate) {

   	// Replaces the totals so the chart shows only the rows of this query.
   	amountByMaterial = new HashMap();
     
   	// Initialize filters
   	PreparedStatement preparedStatement = null;
   	// Starting with "(1=1)" lets every optional condition be appended with AND.
   	String filter = " WHERE (1=1) ";      
      
   	if (startDate != null) {
   		// datediff(day, start, date_created) >= 0 keeps rows created on or after the start day,
   		// whatever their time of day; the end condition below uses <= 0, so both ends are
   		// inclusive.
   		filter += " AND datediff(day, ?," + "matbuy.date_created) >= 0 ";
   	}
   	if (endDate != null) {
   		filter += " AND datediff(day, ?," + "matbuy.date_created) <= 0 ";
   	}
   	if (!accountNumber.equals("")) {
   		filter += "AND (matbuy.number_account = ?) ";
   	}
   	
   	String materialSql = "";
   	if (!materialId.equals(""))      
      	materialSql = "  AND (matbuy.mat_id = ?) ";

   	String client_id = "";
   	if (!clientId.equals(""))      
   		client_id = "  AND (matbuy.client_id = ?) ";
   	  	  
   	// Placeholders are appended in this order: start date, end date, account, material, client;
   	// the bindings below must follow the same order.
   	filter += (materialSql + client_id);

   	Object[][] data;
		try {
			final String querySql = "SELECT " 
					+ "          matbuy.mat_buy_id," 
					+ "          cl.fname + ' ' + cl.lname AS name,"
					+ "          mat.mat_name," 
					+ "          mat.mat_code," 
					+ "          mat.dangerous,"
					+ "          matbuy.client_id," 
					+ "          matbuy.mat_id," 
					+ "          matbuy.measure," 
					+ "          matbuy.quantity," 
					+ "          matbuy.unit_price,"
					+ "          matbuy.quantity * matbuy.unit_price AS price,"
					+ "          (matbuy.quantity * matbuy.unit_price) * 10/100 AS tax,"
					+ "          matbuy.date_created,"
					+ "          matbuy.number_account " 
					+ "  FROM"
					+ "          materials_buy matbuy "
					+ "    LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id) "
					+ "    LEFT OUTER JOIN clients cl ON(matbuy.client_id = cl.client_id) "
					+ filter
	            + " ORDER BY " + "matbuy.date_created ";
			
			// A scrollable result set is needed so last() and beforeFirst() can size the array
			// before reading the rows.
			preparedStatement = connection.prepareStatement(querySql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// Indexes move forward only for filters that are present: with just an end date and a
			// client, the end date binds to 1 and the client to 2.
			int paramIndex = 1;
         if( startDate != null ){
        	 preparedStatement.setDate(paramIndex, new java.sql.Date(startDate.getTime()));
            paramIndex++;
         }
         if( endDate != null ){
        	 preparedStatement.setDate(paramIndex, new java.sql.Date(endDate.getTime()));
            paramIndex++;
         }
         if( !accountNumber.equals("") ){
        	 preparedStatement.setString(paramIndex, accountNumber );
            paramIndex++;
         }
         if( !materialId.equals("") ){
        	 preparedStatement.setString(paramIndex, materialId );
            paramIndex++;
         }
         if( !clientId.equals("") ){
        	 preparedStatement.setString(paramIndex, clientId );
         }
         
			final ResultSet resultSet = preparedStatement.executeQuery();
			// Jumps to the last row to read the row count, then rewinds so the loop starts at the
			// first row; an empty result gives a zero-row array.
			resultSet.last();
			final int rowCount = resultSet.getRow();
			data = new Object[rowCount][9];
			resultSet.beforeFirst();
			int r = 0;

			while (resultSet.next()) {

				// Column 0 holds the purchase id as text and the client name as full text.
				TruncatedText client = new TruncatedText();
				client.setText(resultSet.getString("mat_buy_id"));
				client.setFullText(resultSet.getString("name"));
				data[r][0] = client;
				
  				// Find Material code and material name
				TruncatedText material = new CodedItem(resultSet.getString("mat_id"), 
																	resultSet.getString("mat_name"), 
																	resultSet.getString("mat_code"),
																	resultSet.getBoolean("dangerous"), 0);

				data[r][1] = material;
				data[r][2] = resultSet.getString("measure");
				
				data[r][3] = resultSet.getDouble("quantity");
				data[r][4] = resultSet.getDouble("unit_price");
				
				double price = resultSet.getDouble("price");
				data[r][5] = price;
				data[r][6] = resultSet.getDouble("tax");
				
				data[r][7] = resultSet.getString("number_account");
				data[r][8] = resultSet.getDate("date_created");
				
            // Replaces null values in columns 1 to 8 with empty strings; column 0 always holds a
            // TruncatedText.
            for (int i = 1; i < data[r].length; i++) {
	            if (data[r][i] == null) {
		            data[r][i] = "";
	            }
            }

				// for amountByMaterial
				Double classSum = (Double) amountByMaterial.get(material.getFullText());
				if (classSum == null) {
					amountByMaterial.put(material.getFullText(), price);
				} else {
					amountByMaterial.put(material.getFullText(), (classSum.doubleValue() + price));
				}

				r++;
			}
		} finally {
			// Closing the statement also closes its result set, and runs whether or not the query
			// failed.
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		
		// Redraws the chart from the new totals, if the chart is shown.
		updateChart();
		
      return data;
   }

   /**
    * Reads the filters, checks both dates and only then runs the query; an invalid date shows a
    * message, moves focus to that chooser and leaves the table as it was.
    */
   @Override
   protected final void loadData() {
      
     // Trim the account number
      accountField.setText(accountField.getText().trim());      
   	
      // Get the start/end dates from their components
   	String sDate = ((JTextFieldDateEditor)dateFromChooser.getDateEditor()).getText().trim();
   	// Dates are read from the editor text, not the chooser's date, so the entered text can be
   	// checked here.
   	String eDate = ((JTextFieldDateEditor)dateToChooser.getDateEditor()).getText().trim();

      accountField.setText(accountField.getText().trim());
      
      // Date we start the filtering from
  		Date startDate = null;
      // An empty field or the bare mask means no start date.
      if (!"".equalsIgnoreCase(sDate) && 
      		!"__.__.____".equalsIgnoreCase(sDate)) {
      	String dateStart;
      	try {
         	// Text that DateTools rejects is sent to the catch block below, which shows the
         	// invalid-date message.
         	if( !DateTools.isValidDate(sDate) )
         		throw new Exception();
            startDate = DateTools.getDate(
           		PURPURCC.resources.getString("dateformat.pattern.short"), sDate);
            
            // The last four characters are the year: "05.03.1700" gives 1700, which is below 1753
            // and is rejected with the SQL date message.
            dateStart = sDate.substring(sDate.length() - 4, sDate.length());
	         if (Integer.parseInt(dateStart) < 1753) {
	         	MessageBox.showMessage(MaterialBuyInquiry.this,  
	              		PURPURCC.resources.getString("error.date.sqlerr", dateFromLabel.getText()), 
	         		MaterialBuyInquiry.this.getTitle(), 4, 0);
	         	dateFromChooser.requestFocus();
	         	return;
	         }
            
         } catch (Exception e1) {
      		MessageBox.showMessage(MaterialBuyInquiry.this,  
           		PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", dateFromLabel.getText(), 
           		PURPURCC.resources.getString("dateformat.pattern.short.languagespecific") ),
           		MaterialBuyInquiry.this.getTitle(), 4, 0);
      		dateFromChooser.requestFocus();
          	return;
         }
  
      }
      
      // Date we end the filtering at
  		Date endDate = null;
      // Same checks as for the start date, applied to the end date.
      if (!"".equalsIgnoreCase(eDate) && 
      		!"__.__.____".equalsIgnoreCase(eDate)) {
      	String dateEnd;
      	try {
         	if( !DateTools.isValidDate(eDate) )
         		throw new Exception();
            endDate = DateTools.getDate(
           		PURPURCC.resources.getString("dateformat.pattern.short"), eDate);
            
            dateEnd = eDate.substring(eDate.length() - 4, eDate.length());
	         if (Integer.parseInt(dateEnd) < 1753) {
	         	MessageBox.showMessage(MaterialBuyInquiry.this,  
							PURPURCC.resources.getString("error.date.sqlerr", dateToLabel.getText()), 
	         		MaterialBuyInquiry.this.getTitle(), 4, 0);
	         	dateToChooser.requestFocus();
	         	return;
	         }
            
         } catch (Exception e1) {
        	      MessageBox.showMessage(MaterialBuyInquiry.this,  
                 		PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", dateToLabel.getText(), 
                 		PURPURCC.resources.getString("dateformat.pattern.short.languagespecific") ), 
              		MaterialBuyInquiry.this.getTitle(), 4, 0);
      		dateToChooser.requestFocus();
          	return;
         }
      }

      
      // Passes the selected text of each combo as the material and client filters, together with
      // the trimmed account number.
      resultModel.setData(queryMaterialBuys(materialCombo.getSelectedText(), clientCombo.getSelectedText(),
      		startDate, accountField.getText(), endDate));

   }

   /**
    * Clears the filter controls and restores the full date range without running a new query.
    */
   @Override
   protected final void onClearFilter() {
      // Index 0 is the empty item that the loaders always add first.
      clientCombo.setSelectedIndex(0);
      materialCombo.setSelectedIndex(0);
      ((JTextFieldDateEditor)dateFromChooser.getDateEditor()).setText("");
      dateFromChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
      ((JTextFieldDateEditor)dateToChooser.getDateEditor()).setText("");
      dateToChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());  
      accountField.setText("");
   
   }
   
   @SneakyThrows
   private void loadClients(final SearchableComboBox clientCombo) {
      Statement statement = null;
      try {
         statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

         final String query = "SELECT "
            						 + "       cl.client_id, "
             				    + "       cl.fname, "
                        	 + "       cl.lname "
                        	 + "  FROM " 
                             + "       clients cl "
                        	 + " ORDER BY cl.fname ";

         final ResultSet resultSet = statement.executeQuery(query);
         // Clears the old items so a reload does not duplicate entries.
         clientCombo.removeAllItems();
         clientCombo.addItem(new CompanyItem()); // first element is always
                                                 // empty
         while (resultSet.next()) {
            // Clients come in order of first name.
            clientCombo.addItem(new CompanyItem(resultSet.getString("client_id"), resultSet.getString("fname"), resultSet.getString("lname")));
         }
      } finally {
         if (statement != null) {
            statement.close();
         }
      }
   }
   
   @SneakyThrows
   private void loadMaterials(final SearchableComboBox materialCombo) {
      Statement statement = null;
      try {
         statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
         // Only materials with available_client = 1 are listed, highest show_priority first, then
         // by code.
         final String query = "SELECT "
        	   						 + "         mat.mat_id, "
                  			    + "         mat.mat_name, "
                  			    + "         mat.mat_code, " 
                  			    + "         mat.dangerous "
                  			    + "   FROM " 
                  			    + "         materials mat "
                  			    + "    WHERE " 
                  			    + " mat.available_client = 1 "
                  			    + " ORDER BY " 
                  			    + "         mat.show_priority DESC,"
                              + " mat.mat_code ASC";

         final ResultSet resultSet = statement.executeQuery(query);
         materialCombo.removeAllItems();
         materialCombo.addItem(new CodedItem()); // first element is always empty                                      
         while (resultSet.next()) {
            materialCombo.addItem(new CodedItem(resultSet.getString("mat_id"), resultSet.getString("mat_name"), resultSet
                  .getString("mat_code"), resultSet.getBoolean("dangerous"), 0));
         }
      } finally {
         if (statement != null) {
            statement.close();
         }
      }
   }

   /**
    * Toggles the chart. Showing calls updateChart first, because it builds the split pane that
    * then replaces scrollPane in the center; hiding drops the chart components so the next show
    * rebuilds them from the current totals.
    */
   @Override
   protected final void onAction3() {
      chartShown = !chartShown;
      if (chartShown) {
         updateChart();
         getContentPane().remove(scrollPane);
         getContentPane().add(splitPane, BorderLayout.CENTER);
      } else {
         getContentPane().remove(splitPane);
         chartTabs = null;
         chartTabPanel = null;
         splitPane = null;
         getContentPane().add(scrollPane, BorderLayout.CENTER);
      }
      // Validating and repainting are needed for Swing to lay out the swapped center component.
      getContentPane().validate();
      getContentPane().repaint();
   }

   /**
    * Writes the result model to PDF through writeDmaPeoplePdf. An empty table shows a message and
    * returns before the closing debug log; a FileNotFoundException shows a file error and the
    * method carries on to the log.
    */
   @Override
   protected final void onAction1() {
      logger.debug("Start PDF generation");	     
      try {
      // Stops when the model is missing or has no columns or rows.
      if ((resultModel == null) || (resultModel.getColumnCount() == 0) || (resultModel.getRowCount() == 0)) {
         MessageBox.showMessage(MaterialBuyInquiry.this, PURPURCC.resources
                  .getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
         return;
      }

      final int clientColIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      ((TruncatedText) table.getValueAt(0, clientColIndex)).getText();

   		pdfGenerator.writeDmaPeoplePdf(resultModel);

      } catch (final FileNotFoundException e1) {
         MessageBox.showMessage(MaterialBuyInquiry.this, PURPURCC.resources.getString("inquire.error.fileerror"), getTitle(),
                  4, 0);
      }
      
      logger.debug("Finish PDF generation");
   }
   
   /**
    * Writes the materials PDF under the dmafile3 label with flags true, false, and handles an
    * empty table and file errors the same way as onAction1.
    */
   @Override
   protected final void onAction2() {
      logger.debug("Start PDF generation");
      try {
      if ((resultModel == null) || (resultModel.getColumnCount() == 0) || (resultModel.getRowCount() == 0)) {
         MessageBox.showMessage(MaterialBuyInquiry.this, PURPURCC.resources
                  .getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
         return;
      }

      final int clientColIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      ((TruncatedText) table.getValueAt(0, clientColIndex)).getText();

      // The two boolean flags differ between this action and onAction4, which passes them the
      // other way round.
      pdfGenerator.writeMaterialsPdf(resultModel,
               PURPURCC.resources.getString("inquire.savedialog.dmafile3.people"), true, false, connection);

      } catch (final FileNotFoundException e1) {
         MessageBox.showMessage(MaterialBuyInquiry.this, PURPURCC.resources.getString("inquire.error.fileerror"), getTitle(),
                  4, 0);
      }
      
      logger.debug("Finish PDF generation");
   }

   /**
    * Writes the materials PDF under the dmafile6 label with flags false, true, and handles an
    * empty table and file errors the same way as onAction1.
    */
   @Override
   protected final void onAction4() {
      logger.debug("Start PDF generation");
      try {
      if ((resultModel == null) || (resultModel.getColumnCount() == 0) || (resultModel.getRowCount() == 0)) {
         MessageBox.showMessage(MaterialBuyInquiry.this, PURPURCC.resources
                  .getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
         return;
      }

      final int clientColIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      ((TruncatedText) table.getValueAt(0, clientColIndex)).getText();

      pdfGenerator.writeMaterialsPdf(resultModel,
               PURPURCC.resources.getString("inquire.savedialog.dmafile6.people"), false, true, connection);

      } catch (final FileNotFoundException e1) {
         MessageBox.showMessage(MaterialBuyInquiry.this, PURPURCC.resources.getString("inquire.error.fileerror"), getTitle(),
                  4, 0);
      }
      
      logger.debug("Finish PDF generation");
   }

   /**
    * The first call builds the tab pane with one chart tab from amountByMaterial; later calls only
    * replace the chart in the existing panel, and only while that tab is selected.
    */
   private void updateChart() {
      if (!chartShown) {
         return;
      }

      if (chartTabs == null) {
         chartTabs = new JTabbedPane();

         // init chart tab
         chartTabPanel = new JPanel(new GridLayout());

         // Builds a category chart of price per material from the totals; the chart panel is kept
         // so setChart can swap in a new chart later.
         chartPanel = CategoryChartBuilder.createChartPanel(
               PURPURCC.resources.getString("inquire.dma.generate.chart.title"),
               PURPURCC.resources.getString("inquire.dma.generate.chart.title2"), 
               PURPURCC.resources.getString("inquire.dma.generate.chart.material"), 
               PURPURCC.resources.getString("inquire.dma.generate.chart.price"), amountByMaterial, null, Boolean.FALSE);
         
         chartScroll = new JScrollPane(chartPanel);
         chartTabPanel.add(chartScroll);

         chartTabs.addTab(PURPURCC.resources.getString("inquire.dma.generate.tab.materialprice.name"), PURPURCC
               .getIcon("ChartMoney-16.png"), chartTabPanel);

      } else {
         final JPanel activePanel = (JPanel) chartTabs.getSelectedComponent();
         if (activePanel == chartTabPanel) {
            final JFreeChart chart = CategoryChartBuilder.createChart(
                  PURPURCC.resources.getString("inquire.dma.generate.chart.title"),
                  PURPURCC.resources.getString("inquire.dma.generate.chart.title2"), 
                  PURPURCC.resources.getString("inquire.dma.generate.chart.material"), 
                  PURPURCC.resources.getString("inquire.dma.generate.chart.price"), amountByMaterial, null, Boolean.FALSE);
            ((ChartPanel) chartPanel).setChart(chart);
         } 
      }

      // The split pane is built once per show, with the table on the left and the chart tabs on
      // the right, and its divider at half the current window width.
      if (splitPane == null) {
         splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, chartTabs);
         splitPane.setOneTouchExpandable(true);
         // put divider into middle of window
         splitPane.setDividerLocation(getWidth() / 2);
      }
      splitPane.repaint();
   }
   

}
