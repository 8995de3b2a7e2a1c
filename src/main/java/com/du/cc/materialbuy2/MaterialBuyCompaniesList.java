/*
 * Shows company material buys in a filterable table, lets the user add, edit and delete them
 * through a details dialog, and exports PDF reports from the listed rows. afterBuild builds the
 * eight-column model, loads the next account numbers for the title and lays out the filter
 * controls. loadData turns the filter controls into arguments for queryRows, and the SQL result
 * replaces the table data. onAdd and onDoubleClick open MaterialBuyCompanyDetails and copy its
 * fields back into the in-memory rows, while onRemove deletes from the database inside a
 * transaction. The four onAction methods check the listed rows and hand the table model to
 * ContractPdfExporter; column 0 holds a TruncatedText whose text is the buy id and whose full text
 * is the company name.
 */
package com.du.cc.materialbuy2;

import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.du.cc.materialbuy.DateCellRenderer;
import com.du.cc.materialbuy.DecimalCellRenderer;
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

import lombok.SneakyThrows;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.sql.Connection;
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

/**
 * Class for displaying and editing the list of company material buys
 */
public final class MaterialBuyCompaniesList extends BaseListWindow
{
  /**
   * Assigned only by the MainFrame constructor, while parentWindow is assigned only by the
   * MainWindow one. isWindowless checks this field for null to choose which parent the detail
   * dialogs and error messages get.
   */
  private MainFrame parentFrame4;
  private MainWindow parentWindow;

  private ImageIcon frameIcon;

  /**
   * Holds eight columns in order: client (a TruncatedText with the buy id as text and the company
   * name as full text), material, measure, quantity, unit price, price, account number and
   * creation date. onAdd, onDoubleClick and the PDF actions index these positions directly, so
   * they must stay in step with queryRows.
   */
  private ResultTableModel tableModel10;

  /**
   * loadData reads this chooser's editor text, not its Date value, as the lower bound of the
   * creation-date filter.
   */
  JDateChooser dateFromChooser;
  private JLabel dateCreatedLabel;
  /**
   * loadData reads this chooser's editor text as the upper bound of the creation-date filter.
   */
  JDateChooser dateToChooser;
  private JLabel dateToLabel;
  
  /**
   * Filters on number_account. The DecimalDocument set in afterBuild limits what can be typed
   * here, and loadData trims the text before using it.
   */
  private JTextField accountNumberField;

  /**
   * Index 0 is always the empty item added first by fillClientCombo, and onClearFilter selects it
   * to mean no filter.
   */
  private SearchableComboBox clientCombo;
  /**
   * Index 0 is always the empty item added first by fillMaterialCombo, and onClearFilter selects
   * it to mean no filter.
   */
  private SearchableComboBox materialCombo;

  /**
   * Created in afterBuild, so afterBuild must have run before any onAction method is used.
   */
  private ContractPdfExporter reportWriter;

  /**
   * Passed to each details dialog, and chooses which of the two next numbers the title shows.
   * After a saved add, onAdd sets it from the dialog's check boxes or, when neither is ticked,
   * from whether the entered account number has seven characters.
   */
  private boolean accountNumberIsNew = true;

  /**
   * Stored counter of key 5 plus one, unpadded. buildUi refreshes both next-number fields.
   */
  private String nextNumberPlain;
  /**
   * Stored counter of key 6 plus one, left-padded with zeros to seven characters, so a stored 41
   * becomes 0000042.
   */
  private String nextNumberPadded;

  /**
   * Bounds for both date choosers, set in afterBuild and applied again by onClearFilter. Calendar
   * months are zero-based, so month 1 puts both bounds in February of their years. The time of day
   * comes from the moment afterBuild ran.
   */
  Calendar minDate;
  Calendar maxDate;

  /**
   * constructor of MaterialBuyCompaniesList
   * @param aParent parent frame
   * @param aCon opened SQL connection
   */
  public MaterialBuyCompaniesList(MainFrame aParent, Connection aCon)
  {
    // Both constructors pass the same preferences node, button texts and four PDF actions, with F9
    // to F12 key strokes, to the base window. Each label array repeats one resource string three
    // times. The constructors differ only in which parent field they store afterwards.
    super(aParent, aCon, new PreferencesNode("MaterialBuyCompaniesList", Preferences.userRoot()), "NEDRFCS1S234",
               new String[] {PURPURCC.resources.getString("buttons.new"),
                             PURPURCC.resources.getString("buttons.new"),
                             PURPURCC.resources.getString("buttons.new")},
               new String[] {PURPURCC.resources.getString("buttons.edit"),
                             PURPURCC.resources.getString("buttons.edit"),
                             PURPURCC.resources.getString("buttons.edit")},
               new String[] {PURPURCC.resources.getString("buttons.delete"),
                             PURPURCC.resources.getString("buttons.delete"),
                             PURPURCC.resources.getString("buttons.delete")},
               new String[] {PURPURCC.resources.getString("buttons.refresh"),
                             PURPURCC.resources.getString("buttons.refresh"),
                             PURPURCC.resources.getString("buttons.refresh")},
               null,
               PURPURCC.getIcon("generatepdf.gif"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquirecompany"),
                             PURPURCC.resources.getString("inquire.generateinquirecompany"),
                             PURPURCC.resources.getString("inquire.generateinquirecompany")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
               "F9",
               PURPURCC.getIcon("generatepdf2.gif"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquire2"),
                             PURPURCC.resources.getString("inquire.generateinquire2"),
                             PURPURCC.resources.getString("inquire.generateinquire2")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
               "F10",
               PURPURCC.getIcon("generatepdf3.gif"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquire3"),
                             PURPURCC.resources.getString("inquire.generateinquire3"),
                             PURPURCC.resources.getString("inquire.generateinquire3")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
               "F11",
               PURPURCC.getIcon("generatepdf4.png"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquire4"),
                             PURPURCC.resources.getString("inquire.generateinquire4"),
                             PURPURCC.resources.getString("inquire.generateinquire4")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
               "F12");

    // Leaves parentWindow null, so isWindowless returns false for this window.
    parentFrame4 = aParent;
  }
	
  /**
   * constructor
   * @param aParent parent window
   * @param aCon opened SQL connection
   */
  public MaterialBuyCompaniesList(MainWindow aParent, Connection aCon)
  {
    super(aParent, aCon, new PreferencesNode("MaterialBuyCompaniesList", Preferences.userRoot()), "NEDRFCS1S234",
               new String[] {PURPURCC.resources.getString("buttons.new"),
                             PURPURCC.resources.getString("buttons.new"),
                             PURPURCC.resources.getString("buttons.new")},
               new String[] {PURPURCC.resources.getString("buttons.edit"),
                             PURPURCC.resources.getString("buttons.edit"),
                             PURPURCC.resources.getString("buttons.edit")},
               new String[] {PURPURCC.resources.getString("buttons.delete"),
                             PURPURCC.resources.getString("buttons.delete"),
                             PURPURCC.resources.getString("buttons.delete")},
               new String[] {PURPURCC.resources.getString("buttons.refresh"),
                             PURPURCC.resources.getString("buttons.refresh"),
                             PURPURCC.resources.getString("buttons.refresh")},
               null,
               PURPURCC.getIcon("generatepdf.gif"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquirecompany"),
                             PURPURCC.resources.getString("inquire.generateinquirecompany"),
                             PURPURCC.resources.getString("inquire.generateinquirecompany")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
               "F9",
               PURPURCC.getIcon("generatepdf2.gif"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquire2"),
                             PURPURCC.resources.getString("inquire.generateinquire2"),
                             PURPURCC.resources.getString("inquire.generateinquire2")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
               "F10",
               PURPURCC.getIcon("generatepdf3.gif"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquire3"),
                             PURPURCC.resources.getString("inquire.generateinquire3"),
                             PURPURCC.resources.getString("inquire.generateinquire3")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
               "F11",
               PURPURCC.getIcon("generatepdf4.png"),
               new String[] {PURPURCC.resources.getString("inquire.generateinquire4"),
                             PURPURCC.resources.getString("inquire.generateinquire4"),
                             PURPURCC.resources.getString("inquire.generateinquire4")},
               KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0),
               "F12");

    // Leaves parentFrame4 null, so isWindowless returns true and the dialogs get this MainWindow
    // as parent.
    parentWindow = aParent;
  }

  /**
   * initializes the UI of this window
   */
  @Override
  public void afterBuild()
  {
    // The exporter must exist before any onAction method runs.
    reportWriter = new ContractPdfExporter();
    
    String[] nameJTable10 = {PURPURCC.resources.getString("noms.materialbuy.table.clientname"),
                             PURPURCC.resources.getString("noms.materialbuy.table.material"),
                             PURPURCC.resources.getString("noms.materialbuy.table.measure"),
                             PURPURCC.resources.getString("noms.materialbuy.table.quantity"),
                             PURPURCC.resources.getString("noms.materialbuy.table.unitprice"),
                             PURPURCC.resources.getString("noms.materialbuy.table.price"),
                             PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"),
                             PURPURCC.resources.getString("noms.materialbuy.table.datecreated")};
    // The table starts with no rows; loadData supplies them later.
    Object[][] contentJTable10 = new Object[0][8];

    tableModel10 = new ResultTableModel(contentJTable10, nameJTable10);

    // Installs the model in the base window's table, so this.table shows tableModel10's columns
    // from here on.
    this.tableModel.setTableModel(tableModel10);

    // set table column widths
    TableColumnModel tcm = this.table.getColumnModel();
    // Initialises every column of the model, walking from the last index down to zero.
    for (int i = tcm.getColumnCount() - 1; i >=0; i--)
    {
      tableModel10.initColumn(i);
    }							
    tcm.getColumn(0).setPreferredWidth(200);

    tcm.getColumn(1).setPreferredWidth(150);

    tcm.getColumn(2).setPreferredWidth(70);
    // Columns 2 and 6 (measure and account number) hold plain strings and use an aligned renderer.
    // Columns 3 to 5 hold Double values written by queryRows, onAdd and onDoubleClick, and column
    // 7 holds a date.
    tcm.getColumn(2).setCellRenderer(new AlignedCellRenderer(0));

    tcm.getColumn(3).setPreferredWidth(70);
    tcm.getColumn(3).setCellRenderer(new DecimalCellRenderer(this));

    tcm.getColumn(4).setPreferredWidth(70);
    tcm.getColumn(4).setCellRenderer(new DecimalCellRenderer(this));

    tcm.getColumn(5).setPreferredWidth(100);
    tcm.getColumn(5).setCellRenderer(new DecimalCellRenderer(this));

    tcm.getColumn(6).setPreferredWidth(70);
    tcm.getColumn(6).setCellRenderer(new AlignedCellRenderer(0));

    tcm.getColumn(7).setPreferredWidth(100);
    tcm.getColumn(7).setCellRenderer(new DateCellRenderer(this));

    // Loads nextNumberPlain and nextNumberPadded. It must run before the title is built, or the
    // title would show the field's initial null as the text "null".
    buildUi();

    this.setTitle(PURPURCC.resources.getString("noms.materialbuycompany.title") + " - " + 
        PURPURCC.resources.getString("noms.materialbuycompany.title.number") + nextNumberPadded); 

    frameIcon = PURPURCC.getIcon("materialbuycompanies.gif");
    this.setFrameIcon(frameIcon) ;

    // define date range for JCalendar
    minDate = Calendar.getInstance();
    // Dates outside these bounds cannot be picked in the choosers. loadData separately rejects
    // typed years below 1753.
    minDate.set(1754, 1, 1);
    maxDate = Calendar.getInstance();
    maxDate.set(9999, 1, 1);

    dateCreatedLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
    // With this mask, an untouched editor reads as underscores separated by dots, and loadData
    // treats that text like an empty field.
    this.dateFromChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
    this.dateFromChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
    this.dateFromChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
    this.dateFromChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);
    this.dateFromChooser.addPropertyChangeListener(new DateFromChangeListener(this));

    dateToLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreatedto"));
    this.dateToChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
    this.dateToChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
    this.dateToChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE);
    this.dateToChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE);
    this.dateToChooser.addPropertyChangeListener(new DateToChangeListener(this));

    JLabel labelAccountNumber = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"));
    accountNumberField = new JTextField();
    accountNumberField.setPreferredSize(new Dimension(70, 20));
    accountNumberField.setDocument(new DecimalDocument(20, accountNumberField, false));

    JLabel labelClientCombo = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
    clientCombo = new SearchableComboBox();
    clientCombo.setPreferredWidth(130, false);
    // Filled from the companies table at once, so the combo holds its empty first entry and every
    // company before the window is shown.
    fillClientCombo(clientCombo);

    JLabel labelMaterialCombo = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
    materialCombo = new SearchableComboBox();
    materialCombo.setPreferredWidth(170, false);
    fillMaterialCombo(materialCombo);

    // now add UI objects in the filter panel
    int fX = 0;
    // All filter controls share row 0, and fX advances by one after each add. From left to right
    // the row holds material, client, account number, both dates, then the filter and clear
    // buttons.
    int fY = 0;

    this.filterPanel.add(labelMaterialCombo, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.EAST, GridBagConstraints.NONE,
              new Insets(2, 2, 2, 2), 0, 0));
    fX++;
    this.filterPanel.add(materialCombo, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(2, 2, 2, 5), 0, 0));
    fX++;
    this.filterPanel.add(labelClientCombo, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.EAST, GridBagConstraints.NONE,
              new Insets(2, 2, 2, 2), 0, 0));
    fX++;
    this.filterPanel.add(clientCombo, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(2, 2, 2, 5), 0, 0));
    fX++;
    this.filterPanel.add(labelAccountNumber, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.EAST, GridBagConstraints.NONE,
              new Insets(2, 2, 2, 2), 0, 0));
    fX++;
    // Only the account field and the two date choosers get a non-zero weight, so only they widen
    // when the panel grows.
    this.filterPanel.add(accountNumberField, new GridBagConstraints(fX, fY, 1, 1, 0.33, 0.33,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(2, 2, 2, 5), 0, 0));
    fX++;
    this.filterPanel.add(dateCreatedLabel, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.EAST, GridBagConstraints.NONE,
              new Insets(2, 2, 2, 2), 0, 0));
    fX++;
    this.filterPanel.add(dateFromChooser, new GridBagConstraints(fX, fY, 1, 1, 0.33, 0.33,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(2, 2, 2, 5), 0, 0));
    fX++;
    // add the dateToLabel and the dateToChooser in the filter field
    this.filterPanel.add(dateToLabel, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    fX++;
    this.filterPanel.add(dateToChooser, new GridBagConstraints(fX, fY, 1, 1, 0.33, 0.3,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
    fX++;

    this.filterPanel.add(this.filterButton, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.EAST, GridBagConstraints.NONE,
              new Insets(2, 2, 2, 2), 0, 0));
    fX++;
    this.filterPanel.add(this.clearFilterButton, new GridBagConstraints(fX, fY, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(2, 2, 2, 2), 0, 0));
    fX++;
    this.filterPanel.setVisible(true);

    // setVisible is called last, once every control is in place.
    this.setSize(500, 500);
    this.setVisible(true);
  }

  /**
   * adds a new item
   */
  @Override
  @SneakyThrows
  public void onAdd()
  {
    // An empty TruncatedText is handed to the dialog. After a saved add, its full text is set to
    // the chosen company's name and it becomes column 0 of the new row.
    TruncatedText materialBuyCompanyId = new TruncatedText("", "");
    MaterialBuyCompanyDetails materialBuyCompanyDetails = null;
    try
    {
      // The dialog gets the same kind of parent as this window: the MainFrame when one was given,
      // otherwise the MainWindow.
      if (!isWindowless())
      {
        materialBuyCompanyDetails = new MaterialBuyCompanyDetails(parentFrame4, connection, materialBuyCompanyId, accountNumberIsNew);
      }
      else
      {
        materialBuyCompanyDetails = new MaterialBuyCompanyDetails(parentWindow, connection, materialBuyCompanyId, accountNumberIsNew);
      }
      materialBuyCompanyDetails.setVisible(true);
      // Field values are copied into a new row only when the dialog's ready flag is false;
      // otherwise the table is left as it is.
      if (!materialBuyCompanyDetails.ready)
      {
        // addRow appends a row, so its index is the last index of the array returned by getData.
        this.tableModel10.addRow();
        Object[][] newRow = this.tableModel10.getData();
        int rowIndex = newRow.length-1;

        materialBuyCompanyId.setFullText(((CompanyItem) materialBuyCompanyDetails.clientCombo.getSelectedItem()).getName());
        newRow[rowIndex][0] = materialBuyCompanyId;
        newRow[rowIndex][1] = materialBuyCompanyDetails.materialCombo.getSelectedItem();
        newRow[rowIndex][2] = materialBuyCompanyDetails.measureField.getText();
        // The dialog's decimal fields may use a comma, and replacing it with a dot lets
        // parseDouble read them, so 12,5 becomes 12.5. Text that still does not parse throws
        // NumberFormatException. That exception skips the SQLException handler but still reaches
        // the finally block.
        newRow[rowIndex][3] = Double.parseDouble(materialBuyCompanyDetails.quantityField.getText().replace(',', '.'));
        newRow[rowIndex][4] = Double.parseDouble(materialBuyCompanyDetails.unitPriceField.getText().replace(',', '.'));
        newRow[rowIndex][5] = Double.parseDouble(materialBuyCompanyDetails.priceField.getText().replace(',', '.'));
        newRow[rowIndex][6] = materialBuyCompanyDetails.accountNumberField.getText();
        // The date text is parsed with the short date pattern from the resources, the same pattern
        // loadData uses for the filter dates.
        newRow[rowIndex][7] = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), materialBuyCompanyDetails.dateCreatedField.getText());

        this.tableModel10.fireTableDataChanged();
        // Selects the row whose client-name column matches the new id, so the added entry is
        // shown.
        ComponentsUtil.locateTableRow(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"), materialBuyCompanyId.getText());

        // When either check box is ticked, the existing-number box decides. Otherwise an account
        // number of exactly seven characters, such as 0000042, sets the flag to true, and any
        // other length, such as 43, sets it to false.
        if (materialBuyCompanyDetails.existingNumberCheckBox.isSelected() || materialBuyCompanyDetails.nextNumberCheckBox.isSelected())
        {
          accountNumberIsNew = materialBuyCompanyDetails.existingNumberCheckBox.isSelected(); 
        }
        else
        {
          if (materialBuyCompanyDetails.accountNumberField.getText().length() == 7)
          {
            accountNumberIsNew = true;
          }
          else
          {
            accountNumberIsNew = false;
          }
        }

        // Both next numbers are reloaded, since the add may have used one. The title then shows
        // the padded number when the flag is true and the plain one otherwise.
        buildUi();
        this.setTitle(PURPURCC.resources.getString("noms.materialbuycompany.title") + " - " + 
            PURPURCC.resources.getString("noms.materialbuycompany.title.number") + 
            (accountNumberIsNew ? nextNumberPadded: nextNumberPlain)); 
      }
    }
    catch (SQLException e)
    {
      // On a database error, the rows are reloaded from the database before the exception is
      // rethrown, so the table again matches what is stored.
      loadData();
      throw e;
    }
    finally
    {
      // Disposes the dialog on every path out of the try, including a cancelled dialog and a
      // thrown exception.
      if (materialBuyCompanyDetails != null)
      {
        materialBuyCompanyDetails.dispose();
      }
    }
  }
  
  /**
   * edits the selected item
   */
  @Override
  @SneakyThrows
  public void onDoubleClick()
  {
    MaterialBuyCompanyDetails materialBuyCompanyDetails = null;
    try
    {
      String materialBuyCompanyId;

      // Column 0 holds a TruncatedText whose text queryRows set to the buy id, so the id is read
      // from the selected row's client-name column.
      int idCol = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      TruncatedText id = (TruncatedText) table.getValueAt(table.getSelectedRow(), idCol);
      materialBuyCompanyId = id.getText();
      Object[][] tableContent = this.tableModel10.getData();

      // The buy may have been deleted since the last load. In that case a message is shown and
      // onRefresh reloads the combos and rows instead of opening the dialog.
      if(!existsById(materialBuyCompanyId))
      {
        MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.noexist"),
            this.getTitle(), 4, 1);
        this.onRefresh();
        return;
      }

      // Searches the rows from last to first for the same id, edits only the first match found,
      // then breaks out.
      for (int i = this.tableModel10.getRowCount()-1; i >= 0; i--)
      {
        if (!((TruncatedText) tableContent[i][0]).getText().equals(materialBuyCompanyId))
        {
          continue;
        }

        // The same TruncatedText object is passed to the dialog. After a saved edit, its full text
        // becomes the company name chosen there.
        TruncatedText materialBuyCompanyTextId = (TruncatedText) tableContent[i][0]; 
        if (!isWindowless())
        {
          materialBuyCompanyDetails = new MaterialBuyCompanyDetails(parentFrame4, connection, materialBuyCompanyTextId, accountNumberIsNew);
        }
        else
        {
          materialBuyCompanyDetails = new MaterialBuyCompanyDetails(parentWindow, connection, materialBuyCompanyTextId, accountNumberIsNew);
        }
        materialBuyCompanyDetails.setVisible(true);
        // Uses the same copy-back as onAdd, but writes over row i instead of a new row.
        if (!materialBuyCompanyDetails.ready)
        {
          materialBuyCompanyTextId.setFullText(((CompanyItem) materialBuyCompanyDetails.clientCombo.getSelectedItem()).getName());
          tableContent[i][0] = materialBuyCompanyTextId;
          tableContent[i][1] = materialBuyCompanyDetails.materialCombo.getSelectedItem();
          tableContent[i][2] = materialBuyCompanyDetails.measureField.getText();
          tableContent[i][3] = Double.parseDouble(materialBuyCompanyDetails.quantityField.getText().replace(',', '.'));
          tableContent[i][4] = Double.parseDouble(materialBuyCompanyDetails.unitPriceField.getText().replace(',', '.'));
          tableContent[i][5] = Double.parseDouble(materialBuyCompanyDetails.priceField.getText().replace(',', '.'));
          tableContent[i][6] = materialBuyCompanyDetails.accountNumberField.getText();
          tableContent[i][7] = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), 
                  materialBuyCompanyDetails.dateCreatedField.getText());
          this.tableModel10.fireTableDataChanged();
          ComponentsUtil.locateTableRow(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"), materialBuyCompanyTextId.getText());
        }
        break;
      }
    }
    catch (Exception e)
    {
      // Any exception, not just SQLException, makes the rows reload from the database before it is
      // rethrown.
      loadData();
      throw e;
    }
    finally
    {
      if (materialBuyCompanyDetails != null)
      {
        materialBuyCompanyDetails.dispose();
      }
    }
  }

  /**
   * deletes the selected item after confirmation
   */
  @Override
  @SneakyThrows
  public void onRemove()
  {
    // With no selection, getSelectedRow returns -1, so the method stops with a message before
    // touching the table.
    if (this.table.getSelectedRow() < 0)
    {
      MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.norowselected"),
          this.getTitle(), 4, 1);
      return;
    }
    String id;
    int idCol = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
    // idCol and nameCol both come from the client-name header. The id is the TruncatedText's text,
    // the client name is the same cell's string form, and the column right after it gives the
    // material name for the confirmation text.
    int nameCol = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
    TruncatedText idT = (TruncatedText) table.getValueAt(table.getSelectedRow(), idCol);
    id = idT.getText();

    String clientName = this.table.getValueAt(table.getSelectedRow(), nameCol).toString();
    String matName = this.table.getValueAt(table.getSelectedRow(), nameCol + 1).toString();
    int mesBox = MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.delmsg", matName, clientName),
            this.getTitle(), 3, 3, 1);
    // A dialog result of 2 cancels the delete; any other result goes on.
    if (mesBox == 2)
    {
      return;
    }
    try
    {
      // Auto-commit is turned off so the delete is committed or rolled back as one unit. The
      // finally block turns it back on whatever happens.
      connection.setAutoCommit(false);
      PreparedStatement pstm = connection.prepareStatement("DELETE FROM materials_buy_companies " +
                                                           "WHERE mat_buy_comp_id = ?");
      try
      {
        // The id text must parse as an integer. Text that does not throws NumberFormatException,
        // which skips the SQL handler but still restores auto-commit.
        pstm.setInt(1, Integer.parseInt(id));
        pstm.executeUpdate();

        int row = this.table.getSelectedRow();
        // The row leaves the model after the statement runs and before the commit.
        this.tableModel10.removeRow(row);
      }
      finally
      {
        pstm.close();
      }
      connection.commit();
    }
    catch (SQLException e)
    {
      // On an SQL error, the error is logged and reported, the transaction is rolled back, and the
      // exception is rethrown to the caller.
      logger.error("Error in removeItem:", e);
      DatabaseModule.handleError(this, e);
      connection.rollback();
      DBRoutines.getInternalEC(e.getErrorCode(), PURPURCC.config.getDbmsType());
      MessageBox.showDetailedMessage(this,
                PURPURCC.resources.getString("error.generalerror"),
                this.getTitle(),
                e.getMessage(),
                4,
                0);
      throw e;
    }
    finally
    {
      connection.setAutoCommit(true);
    }
  }

  /**
   * refreshes the filter combos and reloads the data
   */
  @Override
  public void onRefresh()
  {
    // Store selected items
    String prevClientName = clientCombo.getSelectedText();
    // Refilling rebuilds the combo, so the selection is captured by text first and restored by
    // text afterwards. This keeps the current filter across a refresh that picks up new companies
    // or materials.
    this.fillClientCombo(clientCombo);
    clientCombo.selectItemByText(prevClientName);

    String prevMaterialName = materialCombo.getSelectedText();
    this.fillMaterialCombo(materialCombo);
    materialCombo.selectItemByText(prevMaterialName);

    // loadData runs with the restored selections, so the reloaded rows use the same filters as
    // before.
    loadData();
  }

  /**
   * Applies database filters
   * 
   * @param aMaterialId Material ID
   * @param aCompanyId Company ID
   * @param aDateFrom begin date of operation range
   * @param aNumberAccount account number
   * @param aDateTo end date of operation range
   * @return table data
   */
  @SneakyThrows
  private Object[][] queryRows(String aMaterialId, String aCompanyId, java.sql.Date aDateFrom, String aNumberAccount, java.sql.Date aDateTo)
  {
    // Builds a WHERE clause from only the filters given and binds one parameter for each. The
    // order is the order in which the clauses are appended: from date, to date, account number,
    // material, company. Empty strings and null dates mean no filter, and (1=1) keeps the clause
    // valid when none is given. The three string arguments must be non-null, because each is
    // compared with equals.
    PreparedStatement pstm = null;
    // form the where clause from the filter data
    String whClause = " WHERE (1=1) ";
    if (aDateFrom != null)
    {
      // datediff(day, from, created) counts day boundaries from the filter date to the creation
      // date. A row created on 5 March passes a from-date of 1 March (4 >= 0) and fails one of 6
      // March (-1).
      whClause += " AND datediff(day, ?,matbuy.date_created) >= 0 ";
    }
    if (aDateTo != null)
    {
      // The reverse test keeps rows created on or before the to-date, whatever their time of day.
      whClause += " AND datediff(day, ?,matbuy.date_created) <= 0 ";
    }
    if (!aNumberAccount.equals(""))
    {
      whClause += "AND (matbuy.number_account = ?) ";
    }
    String matClause = "";
    if (!aMaterialId.equals(""))
    {
      matClause = "  AND (matbuy.mat_id = ?) ";
    }
    String codeClause = "";
    if (!aCompanyId.equals(""))
    {
      codeClause = "  AND (matbuy.company_id = ?) ";
    }

    // Material and company clauses go last, matching the order in which their parameters are bound
    // below.
    whClause += matClause + codeClause;

    try
    {
      // compose  query string
      String queryStr = "SELECT " +
                        "          matbuy.mat_buy_comp_id, " +
                        "          cl.name AS name, " +
                        "          mat.mat_name, " +
                        "          mat.mat_code, " +
                        "          mat.dangerous, " +
                        "          matbuy.company_id, " +
                        "          matbuy.mat_id, " +
                        "          matbuy.measure, " +
                        "          matbuy.quantity, " +
                        "          matbuy.unit_price, " +
                        "          matbuy.quantity * matbuy.unit_price AS price, " +
                        "          matbuy.date_created, " +
                        "          matbuy.number_account " +
                        "  FROM " +
                        "          materials_buy_companies matbuy " +
                        "     LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id)" +
                        "     LEFT OUTER JOIN companies cl ON(matbuy.company_id = cl.company_id) " + 
                        whClause + " ORDER BY matbuy.date_created ";

      // A scrollable result set is required, because the row count is taken by moving to the last
      // row before reading.
      pstm = connection.prepareStatement(queryStr, ResultSet.TYPE_SCROLL_INSENSITIVE,
                                             ResultSet.CONCUR_READ_ONLY);

      // colCounter tracks the next placeholder index, and each present filter takes one position.
      // With only a to-date and a company, the to-date binds to 1 and the company to 2.
      int colCounter = 1;

      if (aDateFrom != null)
      {
        // A new java.sql.Date is built from the given date's milliseconds before binding.
        pstm.setDate(colCounter, new java.sql.Date(aDateFrom.getTime()));
        colCounter++;
      }

      if (aDateTo != null)
      {
        pstm.setDate(colCounter, new java.sql.Date(aDateTo.getTime()));
        colCounter++;
      }

      if (!aNumberAccount.equals(""))
      {
        pstm.setString(colCounter, aNumberAccount);
        colCounter++;
      }

      if (!aMaterialId.equals(""))
      {
        pstm.setString(colCounter, aMaterialId);
        colCounter++;
      }

      if (!aCompanyId.equals(""))
      {
        pstm.setString(colCounter, aCompanyId);
      }
      ResultSet rS = pstm.executeQuery();
      // last moves to the final row, and getRow gives its number, which is the row count. On an
      // empty result there is no current row, so getRow gives 0 and an empty array comes back.
      // beforeFirst then rewinds for the loop.
      rS.last();
      Object[][] tableContent = new Object[rS.getRow()][8];
      rS.beforeFirst();
      int rowCount = 0;

      while (rS.next())
      {
        // Column 0 carries the buy id as its text and the company name as its full text. Edit,
        // delete and export all read the id from here.
        TruncatedText mi = new TruncatedText();
        mi.setText(rS.getString("mat_buy_comp_id"));
        mi.setFullText(rS.getString("name"));
        tableContent[rowCount][0] = mi;

        // The material cell is a CodedItem built with the same arguments as the combo entries in
        // fillMaterialCombo.
        CodedItem ci = new CodedItem(rS.getString("mat_id"),
                                     rS.getString("mat_name"),
                                     rS.getString("mat_code"),
                                     rS.getBoolean("dangerous"),
                                     0);
        tableContent[rowCount][1] = ci;

        tableContent[rowCount][2] = rS.getString("measure");
        tableContent[rowCount][3] = rS.getDouble("quantity");
        tableContent[rowCount][4] = rS.getDouble("unit_price");
        // price is computed in the SQL as quantity times unit_price, so 3 units at 2.5 give 7.5.
        tableContent[rowCount][5] = rS.getDouble("price");
        tableContent[rowCount][6] = rS.getString("number_account");
        tableContent[rowCount][7] = rS.getDate("date_created");
      
        // Column 0 is skipped because it always holds a TruncatedText built above. getDouble
        // returns 0 rather than null, so in practice only measure, number_account and date_created
        // can become "". Column 6 must never stay null, because onAction1 casts it to String and
        // calls equals on it.
        for (int j = 1; j < tableContent[rowCount].length; j++)
        {
          if (tableContent[rowCount][j] == null)
          {
            tableContent[rowCount][j] = "";
          }
        }
        rowCount++;
      }
      return tableContent;
    }
    finally
    {
      if (pstm != null)
      {
        pstm.close();
      }
    }
  }

  /**
   * reload the data using the selected filters
   */
  @Override
  protected void loadData()
  {
    // Trimming writes back into the field, so the visible text and the filter value agree.
    accountNumberField.setText(accountNumberField.getText().trim());

    String dateFrom = ((JTextFieldDateEditor) this.dateFromChooser.getDateEditor()).getText();
    dateFrom = dateFrom.trim();

    String dateTo = ((JTextFieldDateEditor) this.dateToChooser.getDateEditor()).getText();
    dateTo = dateTo.trim();

    accountNumberField.setText(accountNumberField.getText().trim());

    java.sql.Date dateFromT = null;

    // An empty editor or the untouched mask __.__.____ means no lower date bound.
    if (!"".equalsIgnoreCase(dateFrom) && !"__.__.____".equalsIgnoreCase(dateFrom))
    {
      try
      {
        // Any failure from here on, including a date that isValidDate rejects or one that getDate
        // cannot parse, lands in the catch below and shows the invalid-date message.
        if (!DateTools.isValidDate(dateFrom))
        {
          throw new Exception();
        }
        dateFromT = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateFrom);
        
        // check if user has entered date prior SQL Server Minimum Date
        int year = Integer.parseInt(dateFrom.substring(dateFrom.length() - 4, dateFrom.length()));
        // The year is taken from the last four characters of the text. For example, 15.06.1700
        // gives 1700, which shows the SQL date error, moves focus to the chooser and returns
        // without querying.
        if (year < 1753)
        {
          MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", this.dateCreatedLabel.getText()),
              PURPURCC.resources.getString("menu.main.noms.materialbuycompanies.title"),
              4, 0);
          dateFromChooser.requestFocus();
          return;
        }
      }
      catch (Exception fileNotFoundException)
      {
        MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", this.dateCreatedLabel.getText(),
                PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")),
            PURPURCC.resources.getString("menu.main.noms.materialbuycompanies.title"),
            4, 0);
        dateFromChooser.requestFocus();
        return;
      }
    }

    java.sql.Date dateToT = null;
    
    // The to-date goes through the same checks as the from-date, with its own label in the
    // messages.
    if (!"".equalsIgnoreCase(dateTo) && !"__.__.____".equalsIgnoreCase(dateTo))
    {
      try
      {
        if (!DateTools.isValidDate(dateTo))
        {
          throw new Exception();
        }
        dateToT = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateTo);

         // check if user has entered date prior SQL Server Minimum Date
        int year = Integer.parseInt(dateTo.substring(dateTo.length() - 4, dateTo.length()));
        if (year < 1753)
        {
          MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", this.dateToLabel.getText()),
              PURPURCC.resources.getString("menu.main.noms.materialbuycompanies.title"),
              4, 0);
          dateToChooser.requestFocus();
          return;
        }
      }
      catch (Exception fileNotFoundException)
      {
        MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", this.dateToLabel.getText(),
                PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")),
            PURPURCC.resources.getString("menu.main.noms.materialbuycompanies.title"),
            4, 0);
        dateToChooser.requestFocus();
        return;
      }
    }

    // The combos' selected text and the trimmed account number are passed on as filters, and
    // queryRows' result replaces all rows of the model.
    this.tableModel10.setData(this.queryRows(this.materialCombo.getSelectedText(), this.clientCombo.getSelectedText(), dateFromT, this.accountNumberField.getText(), dateToT));
  }

  /**
   * clear filters
   */
  @Override
  protected void onClearFilter()
  {
    // Index 0 in each combo is the empty entry added first by the fill methods, which stands for
    // no filter.
    clientCombo.setSelectedIndex(0);
    materialCombo.setSelectedIndex(0);
    ((JTextFieldDateEditor) this.dateFromChooser.getDateEditor()).setText("");
    // Clearing the text and resetting the selectable range returns both choosers to their state
    // after afterBuild.
    this.dateFromChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
    ((JTextFieldDateEditor) this.dateToChooser.getDateEditor()).setText("");
    this.dateToChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
    accountNumberField.setText("");
  }

  /**
   * fills the clientCombo
   * 
   * @param aCombo a searchable combo box
   */
  @SneakyThrows
  private void fillClientCombo(SearchableComboBox aCombo)
  {
    Statement st = null;
    try
    {
      // Rebuilds the combo from all companies ordered by name. Closing the statement in the
      // finally block also closes its result set, as JDBC requires.
      st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = st.executeQuery("SELECT " +
                                     "       cl.company_id, " +
                                     "       cl.name, " +
                                     "       cl.bulstat " +
                                     "  FROM " +
                                     "       companies cl " + 
                                     " ORDER BY cl.name ");
      aCombo.removeAllItems();
      // The empty CompanyItem at index 0 is the "no filter" entry that onClearFilter selects again.
      aCombo.addItem(new CompanyItem());

      while (rs.next())
      {
        // Each entry keeps company_id, name and bulstat from its row.
        aCombo.addItem(new CompanyItem(rs.getString("company_id"),
                                       rs.getString("name"),
                                       rs.getString("bulstat")));
      }
    }
    finally
    {
      if (st != null)
      {
        st.close();
      }
    }
  }
	
  /**
   * fills a combo with the materials available for companies
   * 
   * @param aCombo a searchable combo box
   */
  @SneakyThrows
  private void fillMaterialCombo(SearchableComboBox aCombo)
  {
    Statement st = null;
    try
    {
      // Lists only materials with available_company = 1, highest show_priority first and then by
      // mat_code.
      st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = st.executeQuery("SELECT " +
                                     "         mat.mat_id, " +
                                     "         mat.mat_name, " +
                                     "         mat.mat_code, " + 
                                     "         mat.dangerous " + 
                                     "   FROM " +
                                     "         materials mat " + 
                                     "    WHERE " + 
                                     " mat.available_company = 1 " +
                                     " ORDER BY " + 
                                     "         mat.show_priority DESC, mat.mat_code ASC");
      aCombo.removeAllItems();
      // The empty CodedItem at index 0 is the no-filter entry, as in fillClientCombo.
      aCombo.addItem(new CodedItem());
      while (rs.next())
      {
        aCombo.addItem(new CodedItem(rs.getString("mat_id"),
                                     rs.getString("mat_name"),
                                     rs.getString("mat_code"),
                                     rs.getBoolean("dangerous"),
                                     0));
      }
    }
    finally
    {
      if (st != null)
      {
        st.close();
      }
    }
  }

  /**
   * generates the company contract PDF for the listed account number
   */
  @Override
  protected void onAction1()
  {
    logger.debug("Start PDF generation");
    try
    {
      // An empty table exports nothing and shows a message instead.
      if (tableModel10 == null ||
          tableModel10.getColumnCount() == 0 ||
          tableModel10.getRowCount() == 0)
      {
        MessageBox.showMessage(this,
                               PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                               this.getTitle(),
                               4,
                               0);
        return;
      }

      // Every listed row must share the first row's account number, and one row with another
      // number stops the export.
      String numberAccount = (String) tableModel10.getValueAt(0, 6);
      for (int i = 0; i < tableModel10.getRowCount(); i++)
      {
        if (!numberAccount.equals((String) tableModel10.getValueAt(i, 6)))
        {
          MessageBox.showMessage(this,
                  PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.different"),
                  this.getTitle(),
                  4,
                  0);
          return;
        }
      }

      // The database count for that account must equal the listed row count, so a filter that
      // hides some of the account's rows blocks the export. For example, three rows listed against
      // four stored shows a message.
      if (countByAccount(numberAccount) != tableModel10.getRowCount())
      {
        MessageBox.showMessage(this,
                PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.differentcount"),
                this.getTitle(),
                4,
                0);
        return;
      }

      int idCol = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      // The first row's buy id is used to find the company, since every listed row belongs to the
      // same account at this point.
      String materialBuyId = ((TruncatedText) table.getValueAt(0, idCol)).getText();

      ArrayList<CompanyItem> owners = new ArrayList<CompanyItem>();
      ArrayList<TruncatedText> vehicles = new ArrayList<TruncatedText>();

      // Fills owners and vehicles together, one pair per stored car of the account.
      loadCarsByAccount(numberAccount, owners, vehicles);

      // parseInt requires the id text to be an integer.
      reportWriter.exportCompanyContract(tableModel10, loadCompanyByBuyId(Integer.parseInt(materialBuyId)), owners, vehicles);
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      // Only a FileNotFoundException from the export becomes a message. Errors from the helper
      // queries propagate through their @SneakyThrows.
      MessageBox.showMessage(this,
                             PURPURCC.resources.getString("inquire.error.fileerror"),
                             this.getTitle(),
                             4,
                             0);
    }
    logger.debug("Finish PDF generation");
  }

  /* (non-Javadoc)
   * @see com.app.ui.base.BaseListWindow#onAction2()
   */
  @Override
  protected void onAction2()
  {
    logger.debug("Start PDF generation");
    try
    {
      if (tableModel10 == null ||
          tableModel10.getColumnCount() == 0 ||
          tableModel10.getRowCount() == 0)
      {
        MessageBox.showMessage(this,
                               PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                               this.getTitle(),
                               4,
                               0);
        return;
      }

      int idCol1 = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      ((TruncatedText) table.getValueAt(0, idCol1)).getText();

      // The schedule is built from the model as listed, with none of the account checks that
      // onAction1 makes.
      reportWriter.exportMaterialSchedule(tableModel10);
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      MessageBox.showMessage(this,
                             PURPURCC.resources.getString("inquire.error.fileerror"),
                             this.getTitle(),
                             4,
                             0);
    }
    logger.debug("Finish PDF generation");
  }

  /* (non-Javadoc)
   * @see com.app.ui.base.BaseListWindow#onAction3()
   */
  @Override
  protected void onAction3()
  {
    logger.debug("Start PDF generation");
    try
    {
      if (tableModel10 == null ||
          tableModel10.getColumnCount() == 0 ||
          tableModel10.getRowCount() == 0)
      {
        MessageBox.showMessage(this,
                               PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                               this.getTitle(),
                               4,
                               0);
        return;
      }

      // As in onAction2, no account checks are made; the summary uses the listed rows and the open
      // connection.
      int idCol2 = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      ((TruncatedText) table.getValueAt(0, idCol2)).getText();

      // The same summary export is used by onAction4, with the two flags swapped and a different
      // file-name resource.
      reportWriter.exportSummaryReport(tableModel10, PURPURCC.resources.getString("inquire.savedialog.dmafile3.company"), true, false, connection);
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      MessageBox.showMessage(this,
                             PURPURCC.resources.getString("inquire.error.fileerror"),
                             this.getTitle(),
                             4,
                             0);
    }
    logger.debug("Finish PDF generation");
  }

  /* (non-Javadoc)
   * @see com.app.ui.base.BaseListWindow#onAction4()
   */
  @Override
  protected void onAction4()
  {
    logger.debug("Start PDF generation");
    try
    {
      if (tableModel10 == null ||
          tableModel10.getColumnCount() == 0 ||
          tableModel10.getRowCount() == 0)
      {
        MessageBox.showMessage(this,
                               PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                               this.getTitle(),
                               4,
                               0);
        return;
      }

      int idCol3 = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
      ((TruncatedText) table.getValueAt(0, idCol3)).getText();

      // Calls the same summary export as onAction3, with the two flags reversed and the dmafile6
      // file-name resource.
      reportWriter.exportSummaryReport(tableModel10, PURPURCC.resources.getString("inquire.savedialog.dmafile6.company"), false, true, connection);
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      MessageBox.showMessage(this,
                             PURPURCC.resources.getString("inquire.error.fileerror"),
                             this.getTitle(),
                             4,
                             0);
    }
    logger.debug("Finish PDF generation");
  }

  /**
   * Load company by material buy id
   * 
   * @param materialBuyId
   * @return the company of the given material buy, or null if none is found
   */
  @SneakyThrows
  private CompanyItem loadCompanyByBuyId(int materialBuyId) 
  {
    PreparedStatement pstm = null;
    ResultSet rs = null;
    CompanyItem owner = null;
    try
    {
      // The left join keeps a row for an existing buy even when no company matches, and the
      // company columns then come back null. ISNULL turns a missing address into an empty string.
      pstm = connection.prepareStatement("SELECT " +
                                         "        c.company_id, " +
                                         "        c.name, " +
                                         "        c.bulstat, " +
                                         "        c.responsible_person, " +
                                         "        ISNULL(c.address, '') AS address " +
                                         "  FROM " +
                                         "        materials_buy_companies m " +
                                         "    LEFT OUTER JOIN companies c ON(m.company_id = c.company_id) " +
                                         " WHERE " +
                                         "        m.mat_buy_comp_id = ? ",
                                         ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                         ResultSet.CONCUR_READ_ONLY);
      pstm.setInt(1, materialBuyId);
      rs = pstm.executeQuery();
      // Only the first row is used, and with no matching buy the method returns null.
      if (rs.next())
      {
        owner = new CompanyItem(rs.getString("company_id"), 
                                rs.getString("name"), 
                                rs.getString("bulstat"));
        owner.setResponsiblePerson(rs.getString("responsible_person"));
        owner.setAddress(rs.getString("address"));
      }
    }
    catch (Exception e)
    {
      // Errors are logged and rethrown, and the finally block closes the result set and then the
      // statement.
      logger.error(e);
      throw e;
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      if (pstm != null)
      {
        pstm.close();
      }
    }
    return owner;
  }

  /**
   * Load car owners and cars by account number
   * 
   * @param accountNumber
   * @param companies
   * @param cars
   */
  @SneakyThrows
  private void loadCarsByAccount(String accountNumber, ArrayList<CompanyItem> companies, ArrayList<TruncatedText> cars) 
  {
    PreparedStatement pstm = null;
    ResultSet rs = null;
    TruncatedText car = null;
    CompanyItem owner = null;
    try
    {
      // Reads every car row whose buy has the given account number, together with the car's owner
      // company.
      pstm = connection.prepareStatement("SELECT " +
                                         "        c.company_id, " +
                                         "        c.name, " +
                                         "        c.bulstat, " +
                                         "        c.responsible_person, " +
                                         "        ISNULL(c.address, '') AS address, " +
                                         "        mc.type, " +
                                         "        mc.brand, " +
                                         "        mc.model, " +
                                         "        mc.color, " +
                                         "        mc.reg_number, " +
                                         "        mc.frame_number, " +
                                         "        mc.engine_number, " +
                                         "        mc.certificate_number_account " +
                                         "  FROM " +
                                         "        materials_buy_companies_car mc " +
                                         "    LEFT OUTER JOIN materials_buy_companies m  ON(mc.mat_buy_comp_id = m.mat_buy_comp_id) " +
                                         "    LEFT OUTER JOIN companies c ON(mc.owner_id = c.company_id) " +
                                         " WHERE " +
                                         "        m.number_account = ? ",
                                         ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                         ResultSet.CONCUR_READ_ONLY);
      pstm.setString(1, accountNumber);
      rs = pstm.executeQuery();
      // Each row adds one owner and one car, so the two lists grow together and companies.get(i)
      // is the owner of cars.get(i).
      while (rs.next())
      {
        // load all client data
        owner = new CompanyItem(rs.getString("company_id"), 
                                rs.getString("name"), 
                                rs.getString("bulstat"));
        owner.setResponsiblePerson(rs.getString("responsible_person"));
        owner.setAddress(rs.getString("address"));

        companies.add(owner);

        // Car fields go into TruncatedText slots: type and brand through the constructor, then
        // model as label, color as tag, reg_number as note, frame_number as caption, engine_number
        // as comment and certificate_number_account as remark.
        car = new TruncatedText(rs.getString("type"), rs.getString("brand"));
        car.setLabel(rs.getString("model"));
        car.setTag(rs.getString("color"));
        car.setNote(rs.getString("reg_number"));
        car.setCaption(rs.getString("frame_number"));
        car.setComment(rs.getString("engine_number"));
        car.setRemark(rs.getString("certificate_number_account"));
        cars.add(car);
      }
    }
    catch (Exception e)
    {
      logger.error(e);
      throw e;
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      if (pstm != null)
      {
        pstm.close();
      }
    }
  }

  /**
   * Count by account
   * 
   * @param accountNumber
   * @return number of rows
   */
  @SneakyThrows
  private int countByAccount(String accountNumber) 
  {
    PreparedStatement pstm = null;
    ResultSet rs = null;
    int result = 0;
    try
    {
      // COUNT of number_account counts the matching buy rows, giving 0 when there are none. result
      // also stays 0 if no row comes back.
      pstm = connection.prepareStatement("SELECT " +
                                         "       COUNT(m.number_account)AS db_row_count " +
                                         " FROM " +
                                         "       materials_buy_companies m " +
                                         "WHERE " +
                                         "       m.number_account = ? ",
                                         ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                         ResultSet.CONCUR_READ_ONLY);
      pstm.setString(1, accountNumber);
      rs = pstm.executeQuery();
      if (rs.next())
      {
        result = rs.getInt("db_row_count");
      }
    }
    catch (Exception e)
    {
      logger.error(e);
      throw e;
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      if (pstm != null)
      {
        pstm.close();
      }
    }
    return result;
  }

  /**
   * loads the next account numbers shown in the title
   */
  private void buildUi()
  {
    PreparedStatement pstm = null;
    ResultSet rs = null;
    try
    {
      // Reads the two counters keyed 5 and 6 from the number-account table; no other keys are
      // selected.
      pstm = connection.prepareStatement("SELECT mat_buy_num_acc, number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =5 OR mat_buy_num_acc =6");
      rs = pstm.executeQuery();
      while (rs.next())
      {
        switch (rs.getInt("mat_buy_num_acc"))
        {
          case 5:
            // The next plain number is the stored value plus one, so 42 gives 43.
            nextNumberPlain = String.valueOf(rs.getInt("number_account") + 1);
            break;
          case 6:
            // zero-padded to seven digits
            int num = rs.getInt("number_account");
            String numStr = String.valueOf(num+1);
            // A char array of length 7 minus the digit count holds only '\0' characters, and
            // replace turns each into a zero. For example, 41 gives 42, two digits, five zeros and
            // 0000042. A result of eight or more digits makes the length negative, throws
            // NegativeArraySizeException into the catch, and leaves nextNumberPadded unchanged.
            String fill = new String(new char[7 - numStr.length()]).replace("\0", "0");
            nextNumberPadded = fill + numStr;
            break;
        }
      }
    }
    catch (Exception e)
    {
      // Errors are shown to the user rather than thrown, so afterBuild and onAdd carry on with the
      // previous numbers.
      PURPURCC.showError(isWindowless() ? parentWindow : parentFrame4, e);
    }
    finally
    {
      // A failure while closing is only logged.
      try
      {
        if (rs != null) 
        {
          rs.close();
        }
        if (pstm != null)
        {
          pstm.close();
        }
      }
      catch (Exception e)
      {
        logger.error(e);
      }
    }
  }

  /**
   * Returns true when the MainWindow constructor was used, since only the MainFrame constructor
   * sets parentFrame4.
   */
  private boolean isWindowless()
  {
    if (parentFrame4 == null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * checks if a item exist in the DB material buy company nomenclature table with a given ID
   * 
   * @param aId ID to be checked
   * @return true if exists; otherwise false
   */ 
  @SneakyThrows
  private boolean existsById(String aId)
  {
    PreparedStatement pstm = null;
    ResultSet rs = null;
    try
    {
      // The id is bound as a string against the id column, and any returned row means the buy
      // still exists.
      pstm = connection.prepareStatement("SELECT " +
                                         "       m.mat_buy_comp_id " +
                                         " FROM " +
                                         "       materials_buy_companies m " +
                                         "WHERE " +
                                         "       m.mat_buy_comp_id = ? ",
                                         ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                         ResultSet.CONCUR_READ_ONLY);
      pstm.setString(1, aId);
      rs = pstm.executeQuery();
      if (rs.next())
      {
        // The boxed Boolean unboxes to the primitive return value.
        return Boolean.TRUE;
      }
      else
      {
        return Boolean.FALSE;
      }
    }
    catch (Exception e)
    {
      logger.error(e);
      throw e;
    }
    finally
    {
      if (rs != null)
      {
        rs.close();
      }
      if (pstm != null)
      {
        pstm.close();
      }
    }
  }
}
