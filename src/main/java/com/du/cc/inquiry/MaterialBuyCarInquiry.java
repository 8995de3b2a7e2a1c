/*
 * Builds an inquiry window over car purchase records. It shows an 18-column table and a filter
 * panel with owner and client combos, account and registration number fields and a from/to date
 * range. Three actions hand the loaded rows to a PDF generator. afterBuild creates every field the
 * other handlers use, so it must run before them. loadData checks the date texts, then
 * queryMaterialBuyCars turns the filters into a parameterised SQL query and returns rows that
 * replace the table model's data. onRefresh reloads both client lists before querying, while
 * onClearFilter only resets the inputs.
 */
package com.du.cc.inquiry;

import com.du.cc.PURPURCC;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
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
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

/**
 * The table, tableModel, filterPanel, filterButton, clearFilterButton, connection and logger
 * fields used here are not declared in this class and come from BaseListWindow.
 */
public final class MaterialBuyCarInquiry
  extends BaseListWindow
{
  private ImageIcon frameIcon;
  /**
   * Holds the rows shown in the table; loadData replaces its data and the three PDF actions read
   * it whole.
   */
  private ResultTableModel resultTableModel;
  /**
   * Package-visible, like dateToChooser, minDate and maxDate, so other classes in this package can
   * reach them; the range listeners are constructed with this window.
   */
  JDateChooser dateFromChooser;
  private JLabel dateFromLabel;
  JDateChooser dateToChooser;
  private JLabel dateToLabel;
  private JTextField accountNumberField;
  /**
   * Its selected text is passed to the query as the value compared with matbuy.client_id.
   */
  private SearchableComboBox clientCombo;
  /**
   * Its selected text is passed to the query as the value compared with matcar.owner_id.
   */
  private SearchableComboBox ownerCombo;
  private PdfReportGenerator pdfExporter;
  private JTextField regNumberField;
  private JLabel regNumberLabel;
  /**
   * Bounds for both date choosers, set in afterBuild and reused by onClearFilter to restore the
   * full range.
   */
  Calendar minDate;
  Calendar maxDate;
  
  /**
   * Both constructors pass identical arguments to BaseListWindow and differ only in the parent
   * type. The arguments include a preferences node named InquireMaterialBuyCarList under the user
   * root, the string RFCS123, refresh labels, and three icon, label and keystroke groups bound to
   * F9, F10 and F11.
   */
  public MaterialBuyCarInquiry(MainFrame parent, Connection cn)
  {
    super(parent, cn, new PreferencesNode("InquireMaterialBuyCarList", Preferences.userRoot()), "RFCS123", null, null, null, new String[] { PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh") }, null, PURPURCC.getIcon("drive_certificate16.png"), new String[] { PURPURCC.resources.getString("inquire.generatecertificatelist"), PURPURCC.resources.getString("inquire.generatecertificatelist"), PURPURCC.resources.getString("inquire.generatecertificatelist") }, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "F9", PURPURCC.getIcon("generatepdf2.gif"), new String[] { PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2") }, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10", PURPURCC.getIcon("generatepdf3.gif"), new String[] { PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3") }, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
  }
  
  /**
   * Same base-window setup as the MainFrame constructor, for a MainWindow parent.
   */
  public MaterialBuyCarInquiry(MainWindow parent, Connection cn)
  {
    super(parent, cn, new PreferencesNode("InquireMaterialBuyCarList", Preferences.userRoot()), "RFCS123", null, null, null, new String[] { PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh") }, null, PURPURCC.getIcon("drive_certificate16.png"), new String[] { PURPURCC.resources.getString("inquire.generatecertificatelist"), PURPURCC.resources.getString("inquire.generatecertificatelist"), PURPURCC.resources.getString("inquire.generatecertificatelist") }, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "F9", PURPURCC.getIcon("generatepdf2.gif"), new String[] { PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2") }, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10", PURPURCC.getIcon("generatepdf3.gif"), new String[] { PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3") }, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
  }
  
  @Override
  public final void afterBuild()
  {
    // One generator is kept for the window's lifetime and reused by all three actions.
    this.pdfExporter = new PdfReportGenerator();
    // Header order fixes the column indexes. The renderers below and the row layout built in
    // queryMaterialBuyCars both use 0 to 17 in this order, so a change here must be made in both
    // places.
    String[] tableHeader = { 
      PURPURCC.resources.getString("noms.materialbuy.table.clientname"), 
      PURPURCC.resources.getString("noms.materialbuy.table.material"), 
      PURPURCC.resources.getString("noms.materialbuy.table.measure"), 
      PURPURCC.resources.getString("noms.materialbuy.table.quantity"), 
      PURPURCC.resources.getString("noms.materialbuy.table.unitprice"), 
      PURPURCC.resources.getString("noms.materialbuy.table.price"), 
      PURPURCC.resources.getString("noms.materialbuy.table.tax"), 
      PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"), 
      PURPURCC.resources.getString("noms.materialbuy.table.datecreated"), 
      PURPURCC.resources.getString("noms.material.car.type"), 
      PURPURCC.resources.getString("noms.material.car.brand"), 
      PURPURCC.resources.getString("noms.material.car.model"), 
      PURPURCC.resources.getString("noms.material.car.color"), 
      PURPURCC.resources.getString("noms.material.car.regnumber"), 
      PURPURCC.resources.getString("noms.material.car.framenumber"), 
      PURPURCC.resources.getString("noms.material.car.enginenumber"), 
      PURPURCC.resources.getString("noms.materialbuydetails.tabowner"), 
      PURPURCC.resources.getString("noms.material.car.numberaccount") };
    // An array with no rows but 18 columns gives an empty table that already has every column.
    Object[][] dummydata = new Object[0][18];
    this.resultTableModel = new ResultTableModel(dummydata, tableHeader);
    this.tableModel.setTableModel(this.resultTableModel);
    TableColumnModel cols = this.table.getColumnModel();
    // initColumn is called for each column index, from the last one down to 0.
    for (int x = cols.getColumnCount() - 1; x >= 0; x--) {
      this.resultTableModel.initColumn(x);
    }
    cols.getColumn(0).setPreferredWidth(200);
    
    cols.getColumn(1).setPreferredWidth(150);
    
    cols.getColumn(2).setPreferredWidth(70);
    cols.getColumn(2).setCellRenderer(new AlignedCellRenderer(0));
    
    cols.getColumn(3).setPreferredWidth(70);
    // Columns 3 to 6 hold the Double quantity, unit price, price and tax values, so they share the
    // price renderer.
    cols.getColumn(3).setCellRenderer(new PriceCellRenderer(this));
    
    cols.getColumn(4).setPreferredWidth(70);
    cols.getColumn(4).setCellRenderer(new PriceCellRenderer(this));
    
    cols.getColumn(5).setPreferredWidth(100);
    cols.getColumn(5).setCellRenderer(new PriceCellRenderer(this));
    
    cols.getColumn(6).setPreferredWidth(70);
    cols.getColumn(6).setCellRenderer(new PriceCellRenderer(this));
    
    cols.getColumn(7).setPreferredWidth(70);
    cols.getColumn(7).setCellRenderer(new AlignedCellRenderer(0));
    
    cols.getColumn(8).setPreferredWidth(100);
    // Column 8 holds the java.sql.Date read from date_created.
    cols.getColumn(8).setCellRenderer(new DateCellRenderer(this));
    
    cols.getColumn(9).setPreferredWidth(100);
    
    cols.getColumn(10).setPreferredWidth(100);
    
    cols.getColumn(11).setPreferredWidth(70);
    
    cols.getColumn(12).setPreferredWidth(70);
    
    cols.getColumn(13).setPreferredWidth(70);
    
    cols.getColumn(14).setPreferredWidth(70);
    
    cols.getColumn(15).setPreferredWidth(70);
    
    cols.getColumn(16).setPreferredWidth(150);
    
    cols.getColumn(17).setPreferredWidth(70);
    cols.getColumn(17).setCellRenderer(new AlignedCellRenderer(0));
    
    setTitle(PURPURCC.resources.getString("noms.inquirematerialbuycar.title"));
    
    this.frameIcon = PURPURCC.getIcon("reportgenCar.gif");
    
    setFrameIcon(this.frameIcon);
    
    // Calendar months are zero-based, so month 1 is February. The range runs from 1 February 1754
    // to 1 February 9999 and keeps the current time of day.
    this.minDate = Calendar.getInstance();
    this.minDate.set(1754, 1, 1);
    this.maxDate = Calendar.getInstance();
    this.maxDate.set(9999, 1, 1);
    
    this.dateFromLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
    // With the ##.##.#### mask and '_' placeholder, an untouched editor reads __.__.____, which
    // loadData treats the same as an empty field.
    this.dateFromChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
    this.dateFromChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());
    
    this.dateFromChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE.booleanValue());
    this.dateFromChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE.booleanValue());
    
    this.dateFromChooser.addPropertyChangeListener(new StartYearRangeListener(this));
    
    this.dateToLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreatedto"));
    this.dateToChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
    this.dateToChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());
    
    this.dateToChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE.booleanValue());
    this.dateToChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE.booleanValue());
    
    this.dateToChooser.addPropertyChangeListener(new EndYearRangeListener(this));
    
    JLabel acountLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"));
    this.accountNumberField = new JTextField();
    
    this.accountNumberField.setDocument(new DecimalDocument(20, this.accountNumberField, false));
    
    JLabel clientLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
    this.clientCombo = new SearchableComboBox();
    this.clientCombo.setPreferredWidth(130, false);
    // Fills the combo with an empty first item followed by every client; the owner combo below
    // gets the same list.
    loadClientList(this.clientCombo);
    
    JLabel ownerLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuydetails.tabowner"));
    this.ownerCombo = new SearchableComboBox();
    this.ownerCombo.setPreferredWidth(130, false);
    loadClientList(this.ownerCombo);
    
    this.regNumberLabel = new JLabel(PURPURCC.resources.getString("noms.material.car.regnumber"));
    this.regNumberField = new JTextField();
    
    // Anchor 13 is GridBagConstraints.EAST and 17 is WEST; fill 0 is NONE and 2 is HORIZONTAL.
    // Each label sits right-aligned in an even column and its input fills the odd column beside
    // it. Row 0 holds owner, client and account; row 1 holds registration number and the date
    // range.
    this.filterPanel.add(ownerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    this.filterPanel.add(this.ownerCombo, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    
    this.filterPanel.add(clientLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    this.filterPanel.add(this.clientCombo, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    
    this.filterPanel.add(acountLabel, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    // Only the text fields and date choosers get a 0.33 weight, so they share the extra width
    // while the combos keep their preferred width.
    this.filterPanel.add(this.accountNumberField, new GridBagConstraints(5, 0, 1, 1, 0.33D, 0.33D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    
    this.filterPanel.add(this.regNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    this.filterPanel.add(this.regNumberField, new GridBagConstraints(1, 1, 1, 1, 0.33D, 0.33D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    
    this.filterPanel.add(this.dateFromLabel, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    this.filterPanel.add(this.dateFromChooser, new GridBagConstraints(3, 1, 1, 1, 0.33D, 0.33D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    
    this.filterPanel.add(this.dateToLabel, new GridBagConstraints(4, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    this.filterPanel.add(this.dateToChooser, new GridBagConstraints(5, 1, 1, 1, 0.33D, 0.3D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    
    // A grid height of 2 makes the filter and clear buttons span both filter rows, at columns 10
    // and 11.
    this.filterPanel.add(this.filterButton, new GridBagConstraints(10, 0, 1, 2, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    this.filterPanel.add(this.clearFilterButton, new GridBagConstraints(11, 0, 1, 2, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 2), 0, 0));
    
    this.filterPanel.setVisible(true);
    
    setSize(500, 500);
    
    setVisible(true);
  }
  
  /**
   * Empty overrides: this window defines no add, remove or double-click behaviour.
   */
  @Override
  public final void onAdd()
  {
  }
  
  @Override
  public final void onRemove() {}
  
  @Override
  public final void onRefresh()
  {
    // Reload both client lists while keeping the current selections
    String selectedClient = this.clientCombo.getSelectedText();
    
    loadClientList(this.clientCombo);
    // The reload rebuilt every item, so the earlier choice is found again by its displayed text.
    this.clientCombo.selectItemByText(selectedClient);
    
    String owner = this.ownerCombo.getSelectedText();
    loadClientList(this.ownerCombo);
    this.ownerCombo.selectItemByText(owner);
    
    // The query runs after both combos are restored, so it uses the same filters as before the
    // refresh.
    loadData();
  }
  
  @Override
  public final void onDoubleClick() {}
  
  @SneakyThrows
  private Object[][] queryMaterialBuyCars(String ownerId, String materialId, Date dateFrom, String accountNumber, Date dateTo, String regNumber)
  {
    PreparedStatement pstm = null;
    // (1=1) lets every optional condition start with AND. With only dateFrom and regNumber set,
    // the filter reads WHERE (1=1) AND datediff(...) >= 0 AND (matcar.reg_number like ?), with the
    // date bound to parameter 1 and the number to parameter 2.
    String sqlFilter = " WHERE (1=1) ";
    if (dateFrom != null)
    {
      // datediff with day counts day boundaries, so >= 0 keeps rows created on or after the from
      // day whatever the time. The <= 0 test below keeps rows up to and including the to day; a
      // row created at 14:00 on the to date gives 0 and is kept.
      sqlFilter = sqlFilter + " AND datediff(day, ?,matbuy.date_created) >= 0 ";
    }
    if (dateTo != null)
    {
      sqlFilter = sqlFilter + " AND datediff(day, ?,matbuy.date_created) <= 0 ";
    }
    if (!accountNumber.equals("")) {
      sqlFilter = sqlFilter + " AND (matbuy.number_account = ?) ";
    }
    if (!regNumber.equals("")) {
      // No wildcards are added, so like matches only the exact number unless the entered text
      // itself contains % or _.
      sqlFilter = sqlFilter + " AND (matcar.reg_number like ?) ";
    }
    String clientFilter = "";
    if (!ownerId.equals("")) {
      // The owner and client conditions are appended after the date, account and registration
      // conditions, the same order in which the parameters are bound below.
      clientFilter = "  AND (matcar.owner_id = ?) ";
    }
    String materialFilter = "";
    if (!materialId.equals("")) {
      // The materialId argument is the value compared with matbuy.client_id.
      materialFilter = "  AND (matbuy.client_id = ?) ";
    }
    sqlFilter = sqlFilter + clientFilter + materialFilter;
    try
    {
      // materials_buy_car is the driving table and every join is a left outer join, so a car row
      // is listed even when its purchase, material or client is missing. The database computes
      // price as quantity times unit price and tax as that price times 10 / 100.
      String SQL_MATERIAL_BUY = "SELECT           matbuy.mat_buy_id,          cl.fname + ' ' + cl.lname AS name,          cl.egn,          mat.mat_name,          mat.mat_code,          mat.dangerous,          matbuy.client_id,          matbuy.mat_id,          matbuy.measure,          matbuy.quantity,          matbuy.unit_price,          matbuy.quantity * matbuy.unit_price AS price,          (matbuy.quantity * matbuy.unit_price) * 10/100 AS tax,          matbuy.date_created,          matbuy.number_account,          matcar.car_id,          matcar.type,          matcar.brand,          matcar.model,          matcar.color,          matcar.reg_number,          matcar.frame_number,          matcar.engine_number,          cl2.fname + ' ' + cl2.lname AS owner_name,          cl2.egn AS owner_egn,          matcar.certificate_number_account   FROM     materials_buy_car matcar     LEFT OUTER JOIN materials_buy matbuy ON(matcar.mat_buy_id = matbuy.mat_buy_id)     LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id)     LEFT OUTER JOIN clients cl ON(matbuy.client_id = cl.client_id)     LEFT OUTER JOIN clients cl2 ON(matcar.owner_id = cl2.client_id) " + sqlFilter + " ORDER BY matbuy.date_created ";
      // A scrollable result is needed for last() and beforeFirst() below.
      pstm = this.connection.prepareStatement(SQL_MATERIAL_BUY, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // Parameters are bound in the order their placeholders were appended
      int paramsCount = 1;
      if (dateFrom != null)
      {
        pstm.setDate(paramsCount, new java.sql.Date(dateFrom.getTime()));
        paramsCount++;
      }
      if (dateTo != null)
      {
        pstm.setDate(paramsCount, new java.sql.Date(dateTo.getTime()));
        paramsCount++;
      }
      if (!accountNumber.equals(""))
      {
        pstm.setString(paramsCount, accountNumber);
        paramsCount++;
      }
      if (!regNumber.equals(""))
      {
        pstm.setString(paramsCount, regNumber);
        paramsCount++;
      }
      if (!ownerId.equals(""))
      {
        pstm.setString(paramsCount, ownerId);
        paramsCount++;
      }
      if (!materialId.equals(""))
      {
        // This is the last possible parameter, so the counter is not advanced.
        pstm.setString(paramsCount, materialId);
      }
      ResultSet rs = pstm.executeQuery();
      // On this scrollable result, last() followed by getRow() gives the row count used to size
      // the array. With no rows getRow() returns 0 and an empty array comes back; beforeFirst()
      // rewinds for the loop.
      rs.last();
      int rowCount = rs.getRow();
      Object[][] materialBuyCars = new Object[rowCount][18];
      rs.beforeFirst();
      int item = 0;
      while (rs.next())
      {
        // Column 0 packs three values into one TruncatedText: the purchase id as text, the
        // client's name as full text and the client's egn as label.
        TruncatedText clientValue = new TruncatedText();
        clientValue.setText(rs.getString("mat_buy_id"));
        clientValue.setFullText(rs.getString("name"));
        clientValue.setLabel(rs.getString("egn"));
        materialBuyCars[item][0] = clientValue;
        
        // Column 1 carries the material's id, name, code and dangerous flag as one CodedItem.
        CodedItem codedItem = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"), rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
        materialBuyCars[item][1] = codedItem;
        
        materialBuyCars[item][2] = rs.getString("measure");
        
        // getDouble returns 0 for SQL NULL, so a missing number shows as 0.0 rather than as an
        // empty cell.
        materialBuyCars[item][3] = Double.valueOf(rs.getDouble("quantity"));
        
        materialBuyCars[item][4] = Double.valueOf(rs.getDouble("unit_price"));
        
        materialBuyCars[item][5] = Double.valueOf(rs.getDouble("price"));
        
        materialBuyCars[item][6] = Double.valueOf(rs.getDouble("tax"));
        
        materialBuyCars[item][7] = rs.getString("number_account");
        
        materialBuyCars[item][8] = rs.getDate("date_created");
        
        materialBuyCars[item][9] = rs.getString("type");
        
        materialBuyCars[item][10] = rs.getString("brand");
        
        materialBuyCars[item][11] = rs.getString("model");
        
        materialBuyCars[item][12] = rs.getString("color");
        
        materialBuyCars[item][13] = rs.getString("reg_number");
        
        materialBuyCars[item][14] = rs.getString("frame_number");
        
        materialBuyCars[item][15] = rs.getString("engine_number");
        // Column 16 holds the owner's name and egn; unlike column 0 it is given no text.
        TruncatedText clientValue2 = new TruncatedText();
        clientValue2.setFullText(rs.getString("owner_name"));
        clientValue2.setLabel(rs.getString("owner_egn"));
        materialBuyCars[item][16] = clientValue2;
        materialBuyCars[item][17] = rs.getString("certificate_number_account");
        // Missing values after the client column are shown as empty strings
        for (int i = 1; i < materialBuyCars[item].length; i++) {
          // Column 0 always holds a TruncatedText, so the loop starts at 1. The Double columns are
          // never null either, so only string and date columns can be replaced.
          if (materialBuyCars[item][i] == null) {
            materialBuyCars[item][i] = "";
          }
        }
        item++;
      }
      return materialBuyCars;
    }
    finally
    {
      // Closing the statement also closes its result set, whether the method returns normally or
      // an SQLException is thrown.
      if (pstm != null) {
        pstm.close();
      }
    }
  }
  
  /**
   * Validates both date fields first. On the first problem it shows a message, focuses that field
   * and returns without querying. When both pass, the query result replaces the table's rows.
   */
  @Override
  protected final void loadData()
  {
    // The trimmed account number is written back to the field, so the query gets the same text the
    // user sees.
    this.accountNumberField.setText(this.accountNumberField.getText().trim());
    
    // The editor text is read directly; empty text or the bare mask __.__.____ leaves that end of
    // the range open.
    String dateFromText = ((JTextFieldDateEditor) this.dateFromChooser.getDateEditor()).getText().trim();
    String dateToText = ((JTextFieldDateEditor) this.dateToChooser.getDateEditor()).getText().trim();
    
    this.accountNumberField.setText(this.accountNumberField.getText().trim());
    
    Date dateFrom = null;
    if ((!"".equalsIgnoreCase(dateFromText)) && 
      (!"__.__.____".equalsIgnoreCase(dateFromText)))
    {
      try
      {
        // Throwing sends this case to the catch below. That catch also handles failures of getDate
        // and parseInt and shows the same invalid-date message for all of them.
        if (!DateTools.isValidDate(dateFromText)) {
          throw new Exception();
        }
        // The parse pattern comes from the dateformat.pattern.short resource.
        dateFrom = 
          DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateFromText);
        // The last four characters are taken as the year. 01.01.1700 gives 1700, which is below
        // 1753, so the SQL date error is shown instead of running the query.
        if (Integer.parseInt(dateFromText.substring(dateFromText.length() - 4, dateFromText.length())) < 1753)
        {
          MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", new Object[] { this.dateFromLabel.getText() }), PURPURCC.resources.getString("menu.main.noms.materialbuy.title"), 4, 0);
          
          this.dateFromChooser.requestFocus();
          
          return;
        }
      }
      catch (Exception ex)
      {
        MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", new Object[] { this.dateFromLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific") }), PURPURCC.resources.getString("menu.main.noms.materialbuy.title"), 4, 0);
        
        this.dateFromChooser.requestFocus();
        
        return;
      }
    }
    // The end date gets the same checks as the start date, with messages naming the end-date
    // label.
    Date dateTo = null;
    if ((!"".equalsIgnoreCase(dateToText)) && 
      (!"__.__.____".equalsIgnoreCase(dateToText)))
    {
      try
      {
        if (!DateTools.isValidDate(dateToText)) {
          throw new Exception();
        }
        dateTo = 
          DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateToText);
        if (Integer.parseInt(dateToText.substring(dateToText.length() - 4, dateToText.length())) < 1753)
        {
          MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", new Object[] { this.dateToLabel.getText() }), PURPURCC.resources.getString("menu.main.noms.materialbuy.title"), 4, 0);
          
          this.dateToChooser.requestFocus();
          
          return;
        }
      }
      catch (Exception ex)
      {
        MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", new Object[] { this.dateToLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific") }), PURPURCC.resources.getString("menu.main.noms.materialbuy.title"), 4, 0);
        
        this.dateToChooser.requestFocus();
        
        return;
      }
    }
    // The owner combo's text fills the owner filter and the client combo's text fills the client
    // filter; the registration number is passed untrimmed.
    this.resultTableModel.setData(queryMaterialBuyCars(
      this.ownerCombo.getSelectedText(), this.clientCombo.getSelectedText(), dateFrom, this.accountNumberField.getText(), dateTo, this.regNumberField.getText()));
  }
  
  /**
   * Resets every filter input to its empty state and restores the full date range on both
   * choosers; it does not reload the table.
   */
  @Override
  protected final void onClearFilter()
  {
    // Index 0 is the empty item that loadClientList always puts first.
    this.clientCombo.setSelectedIndex(0);
    this.ownerCombo.setSelectedIndex(0);
    ((JTextFieldDateEditor) this.dateFromChooser.getDateEditor()).setText("");
    this.dateFromChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());
    ((JTextFieldDateEditor) this.dateToChooser.getDateEditor()).setText("");
    this.dateToChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());
    this.accountNumberField.setText("");
    this.regNumberField.setText("");
  }
  
  @SneakyThrows
  private void loadClientList(SearchableComboBox clientsCombo)
  {
    Statement stmt = null;
    try
    {
      String SQL_SELECT_ALL = "SELECT        cl.client_id,        cl.fname,        cl.lname   FROM        clients cl  ORDER BY cl.fname ";
      stmt = this.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rsClients = stmt.executeQuery(SQL_SELECT_ALL);
      clientsCombo.removeAllItems();
      // The empty first item is the "no filter" choice that onClearFilter selects by index 0.
      clientsCombo.addItem(new CompanyItem());
      while (rsClients.next()) {
        clientsCombo.addItem(new CompanyItem(rsClients.getString("client_id"), 
          rsClients.getString("fname"), rsClients.getString("lname")));
      }
    }
    finally
    {
      // Closing the statement also closes rsClients.
      if (stmt != null) {
        stmt.close();
      }
    }
  }
  
  /**
   * Writes car certificates from the whole result model to PDF. A missing or empty model shows an
   * error and returns before the finish log line. A FileNotFoundException from the generator shows
   * a file error, and completion is still logged.
   */
  @Override
  protected final void onAction1()
  {
    this.logger.debug("Start PDF generation");
    try
    {
      if ((this.resultTableModel == null) || (this.resultTableModel.getColumnCount() == 0) || (this.resultTableModel.getRowCount() == 0))
      {
        MessageBox.showMessage(this, PURPURCC.resources
          .getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
        
        return;
      }
      int colIndex = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      

      ((TruncatedText)this.table.getValueAt(0, colIndex)).getText();
      
      // The model, not the table view, is passed, so every row held in the model is written.
      this.pdfExporter.writeCarCertificatesPdf(this.resultTableModel);
    }
    catch (FileNotFoundException ex)
    {
      MessageBox.showMessage(this, PURPURCC.resources
        .getString("inquire.error.fileerror"), 
        getTitle(), 4, 0);
    }
    this.logger.debug("Finish PDF generation");
  }
  
  /**
   * Same checks and error handling as onAction1, but writes the car owners PDF instead.
   */
  @Override
  protected final void onAction2()
  {
    this.logger.debug("Start PDF generation");
    try
    {
      if ((this.resultTableModel == null) || (this.resultTableModel.getColumnCount() == 0) || (this.resultTableModel.getRowCount() == 0))
      {
        MessageBox.showMessage(this, PURPURCC.resources
          .getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
        
        return;
      }
      int colIndex = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      

      ((TruncatedText)this.table.getValueAt(0, colIndex)).getText();
      
      this.pdfExporter.writeCarOwnersPdf(this.resultTableModel);
    }
    catch (FileNotFoundException ex)
    {
      MessageBox.showMessage(this, PURPURCC.resources
        .getString("inquire.error.fileerror"), 
        getTitle(), 4, 0);
    }
    this.logger.debug("Finish PDF generation");
  }
  
  /**
   * Same checks and error handling as onAction1. writeMaterialsPdf also receives the
   * inquire.savedialog.dmafile3.people.car resource string, two false flags and the window's open
   * connection.
   */
  @Override
  protected final void onAction3()
  {
    this.logger.debug("Start PDF generation");
    try
    {
      if ((this.resultTableModel == null) || (this.resultTableModel.getColumnCount() == 0) || (this.resultTableModel.getRowCount() == 0))
      {
        MessageBox.showMessage(this, PURPURCC.resources
          .getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
        
        return;
      }
      int colIndex = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      

      ((TruncatedText)this.table.getValueAt(0, colIndex)).getText();
      
      this.pdfExporter.writeMaterialsPdf(this.resultTableModel, PURPURCC.resources.getString("inquire.savedialog.dmafile3.people.car"), false, false, this.connection);
    }
    catch (FileNotFoundException ex)
    {
      MessageBox.showMessage(this, PURPURCC.resources
        .getString("inquire.error.fileerror"), 
        getTitle(), 4, 0);
    }
    this.logger.debug("Finish PDF generation");
  }
}
