/*
 * Shows the companies table as a filterable list window: loadData reads the bulstat and name
 * filter fields, queryCompanies runs the SELECT, and the result replaces the rows of a four-column
 * read-only table. Add and edit open a CompanyDialog and, when its ready flag is false afterwards,
 * write the dialog's field values straight into the table rows instead of re-querying. Delete runs
 * a DELETE inside a manual transaction. Every row keeps a TruncatedText in column 0 whose text is
 * the company_id and whose full text is the name; edit and delete read that text as the row's key.
 * afterBuild creates the filter fields and the model, so it must run before loadData or any
 * handler.
 */
package com.du.cc.company;

import com.du.cc.PURPURCC;
import com.app.ui.base.PreferencesNode;
import com.app.ui.base.BaseListWindow;
import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.ui.input.util.DecimalDocument;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.TruncatedText;
import com.isydc.db.DBRoutines;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.MessageBox;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

public final class CompanyListFrame extends BaseListWindow
{                                                  
  private JTextField bulstatField;
  private JTextField nameField;

  /**
   * Owned table model; its rows are replaced wholesale by loadData and patched in place by onAdd
   * and onDoubleClick.
   */
  private ResultTableModel tableModel8;
  
  /**
   * Set only by the MainFrame constructor and left null by the other one, which is how
   * usesMainWindow tells the two apart.
   */
  private MainFrame parentFrame2;
  /**
   * Set only by the MainWindow constructor; used as the dialog owner when parentFrame2 is null.
   */
  private MainWindow parentDialog;
  
  private ImageIcon frameIcon;

  public CompanyListFrame(MainFrame parent, Connection connection) {
    // Each button caption array holds three copies of the same localized string, and the window's
    // preferences are kept under a "CompanyList" node in the user preferences root.
    super(parent, connection, 
          new PreferencesNode("CompanyList", Preferences.userRoot()),
          "NEDRFC", 
          new String[] {PURPURCC.resources.getString("buttons.new"),         PURPURCC.resources.getString("buttons.new"),          PURPURCC.resources.getString("buttons.new"),        },
          new String[] {PURPURCC.resources.getString("buttons.edit"),        PURPURCC.resources.getString("buttons.edit"),         PURPURCC.resources.getString("buttons.edit"),       },
          new String[] {PURPURCC.resources.getString("buttons.delete"),      PURPURCC.resources.getString("buttons.delete"),       PURPURCC.resources.getString("buttons.delete"),     },
          new String[] {PURPURCC.resources.getString("buttons.refresh"),     PURPURCC.resources.getString("buttons.refresh"),      PURPURCC.resources.getString("buttons.refresh"),    },
          null);         
    parentFrame2 = parent;
  }
  
  public CompanyListFrame(MainWindow parent, Connection connection) {
    super(parent, connection, 
          new PreferencesNode("CompanyList", Preferences.userRoot()),
          "NEDRFC", 
          new String[] {PURPURCC.resources.getString("buttons.new"),         PURPURCC.resources.getString("buttons.new"),          PURPURCC.resources.getString("buttons.new"),        },
          new String[] {PURPURCC.resources.getString("buttons.edit"),        PURPURCC.resources.getString("buttons.edit"),         PURPURCC.resources.getString("buttons.edit"),       },
          new String[] {PURPURCC.resources.getString("buttons.delete"),      PURPURCC.resources.getString("buttons.delete"),       PURPURCC.resources.getString("buttons.delete"),     },
          new String[] {PURPURCC.resources.getString("buttons.refresh"),     PURPURCC.resources.getString("buttons.refresh"),      PURPURCC.resources.getString("buttons.refresh"),    },
          null);      
    parentDialog = parent;
  }

  @Override
  public final void afterBuild()
  {                                    
    String[] COLUMN_TITLES = { PURPURCC.resources.getString("noms.company.table.name"), // name
                               PURPURCC.resources.getString("noms.company.table.bulstat"), // bulstat
                               PURPURCC.resources.getString("noms.company.table.address"), // address
                               PURPURCC.resources.getString("noms.company.table.responsibleperson"), // responsible_person
                             };

    // The table starts with zero rows; data appears only once loadData runs.
    Object[][] tableData = new Object[0][4];

    tableModel8 = new ResultTableModel(tableData, COLUMN_TITLES);
    tableModel.setModel(tableModel8);

    TableColumnModel columnModel = table.getColumnModel();
    // Every column is made read-only, from last to first. The four widths below assume the order
    // name, bulstat, address, responsible person from COLUMN_TITLES.
    for (int i = columnModel.getColumnCount() - 1; i >= 0; i--) 
      tableModel8.setColumnReadOnly(i);
    // Preferred widths sum to 940, wider than the 500-pixel size set below.
    columnModel.getColumn(0).setPreferredWidth(290);
    columnModel.getColumn(1).setPreferredWidth(100);
    columnModel.getColumn(2).setPreferredWidth(300);
    columnModel.getColumn(3).setPreferredWidth(250);
   
    setTitle(PURPURCC.resources.getString("noms.company.title"));

    frameIcon = PURPURCC.getIcon("company.png");
    setFrameIcon(frameIcon);
    JLabel bulstatLabel = new JLabel(PURPURCC.resources.getString("noms.company.table.bulstat"));
    bulstatField = new JTextField();
    // The bulstat filter gets a DecimalDocument built with 9 and false; what those arguments
    // restrict is decided inside that class.
    bulstatField.setDocument(new DecimalDocument(9, bulstatField, false));

    JLabel nameLabel = new JLabel(PURPURCC.resources.getString("noms.company.table.name"));
    nameField = new JTextField();
    
    // ----------------------------------------------
    // Add controls to filter panel
    // ----------------------------------------------    
    filterPanel.add(bulstatLabel,    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    // The two text fields are the only filter cells with a horizontal weight, 0.3 each, so spare
    // width is split evenly between them.
    filterPanel.add(bulstatField,    new GridBagConstraints(1, 0, 1, 1, 0.3, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
    filterPanel.add(nameLabel,       new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(nameField,       new GridBagConstraints(3, 0, 1, 1, 0.3, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
    filterPanel.add(filterButton,    new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(clearFilterButton,    new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.setVisible(true);

    setSize(500, 500);
    
    setVisible(true);
  }
                                    
  @Override
  @SneakyThrows
  public final void onAdd()
  {                                   
    CompanyDialog dlg = null;
    TruncatedText id = new TruncatedText("", "");
    
    try {      
      
      if ( !usesMainWindow() )
        dlg = new CompanyDialog(parentFrame2, connection, id);
      else
        dlg = new CompanyDialog(parentDialog, connection, id);
      
      dlg.setVisible(true);
      // Only when ready is false is the new company appended; with any other value the table is
      // left unchanged.
      if (!dlg.ready) {
        tableModel8.addEmptyRow();
        Object[][] tableData = tableModel8.getRows();
        // ix is the row that addEmptyRow() appended.
        int ix = tableData.length -1;
        id.setFullText(dlg.nameField.getText());
        tableData[ix][0] = id;                                                                             // company name
        tableData[ix][1] = dlg.bulstatField.getText();                                                     // bulstat
        tableData[ix][2] = dlg.addressField.getText();                                                     // address
        tableData[ix][3] = dlg.responsiblePersonField.getText();                                               // responsible_person
        tableModel8.fireTableDataChanged();
        // Reselects the new row by matching the name column against id's text.
        ComponentsUtil.locateTableRow(table, PURPURCC.resources.getString("noms.company.table.name"), id.getText());                      
      }
    } catch (SQLException ex) {
      // On a database error the table is reloaded from the database so it no longer shows a
      // half-applied change, and the exception is then rethrown.
      loadData();
      throw ex;
    } finally {
      if (dlg != null) dlg.dispose();
    }            
  }                                   

  @Override
  public final void onDoubleClick() 
  {                                                 
    CompanyDialog dlg = null;
    
    try {                                
      int colIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.company.table.name"));
      // The selected cell's text is the company_id placed there by queryCompanies, not the visible
      // name.
      String id = ((TruncatedText)table.getValueAt(table.getSelectedRow(), colIndex)).getText();

      Object[][] tableData = tableModel8.getRows();
      // Checks the database first, so a company deleted elsewhere gives a message and a reload
      // instead of opening the dialog.
      if ( !companyExists(id) ) {
        MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.noexist"), getTitle(), 4, 1);
        loadData();
        return;
      }
      
      int ix;
      // Scans from the last row up for the row whose key text equals id; the first match found
      // from the bottom wins if keys repeat.
      for (ix = tableModel8.getRowCount() -1 ; ix >= 0; ix--) {
        if ( ((TruncatedText)tableData[ix][0]).getText().equals(id) ) {
          break;
        }
      }
      // The row's own TruncatedText reference is handed to the dialog, not a new object.
      TruncatedText truncId = (TruncatedText) tableData[ix][0];
      if ( !usesMainWindow() )
        dlg = new CompanyDialog(parentFrame2, connection, (TruncatedText) tableData[ix][0]);
      else
        dlg = new CompanyDialog(parentDialog, connection, (TruncatedText) tableData[ix][0]);
      dlg.setVisible(true);
      if (!dlg.ready) {
        // Column 0 is not reassigned here; only bulstat, address and responsible person are copied
        // back from the dialog.
        tableData[ix][1] = dlg.bulstatField.getText();
        tableData[ix][2] = dlg.addressField.getText();                                       // address
        tableData[ix][3] = dlg.responsiblePersonField.getText();                             // responsible_person
        tableModel8.fireTableDataChanged();
        ComponentsUtil.locateTableRow(table, PURPURCC.resources.getString("noms.company.table.name"), truncId.getText());
      }                       
    } catch (Exception ex) {
      loadData();
      throw ex;
    } finally {
      if (dlg != null) dlg.dispose(); 
    }
  }                                                
  

  
  @Override
  @SneakyThrows
  public final void onRemove()
  {                         
    int nameColIndex;
    int colIndex;
    String item;
    String name;
    
    // A negative selected row means nothing is selected, so the handler stops after a message.
    if (table.getSelectedRow() < 0) {
      MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.norowselected"), getTitle(), 4, 1);
      return;
    }
    
    colIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.company.table.name"));
    nameColIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.company.table.name"));
    // item is the company_id text, which is parsed to int for the DELETE parameter.
    item = ((TruncatedText)table.getValueAt(table.getSelectedRow(), colIndex)).getText();
    name = table.getValueAt(table.getSelectedRow(), nameColIndex).toString();
    
    // A dialog result of 2 cancels the delete before any SQL runs.
    if (MessageBox.showMessage(this, PURPURCC.resources.getString("noms.company.delmsg", name), getTitle(), 3, 3, 1) == 2)
      return;
    try {
      // Autocommit is turned off so the DELETE and commit form one transaction; the finally block
      // turns it back on on every path, including the rollback path.
      connection.setAutoCommit(false);
      PreparedStatement ps = connection.prepareStatement(
        "DELETE FROM " +
        "companies " +                                                          
        "WHERE " +
        "company_id = ?");
      try {
        ps.setInt(1, Integer.parseInt(item));

        ps.executeUpdate();
        
        // The model row is removed after executeUpdate succeeds but before commit.
        tableModel8.removeRow(table.getSelectedRow());
      } finally {
        // The statement is closed in its own finally, before commit, even when the update throws.
        ps.close();
      }
      connection.commit();
    } catch (SQLException ex) {
      logger.error("Error in removeItem:", ex);
      DatabaseModule.handleError(this, ex);
      connection.rollback();
      // The vendor error code is mapped through the configured DBMS type; internal code 2 shows a
      // company-specific message and swallows the exception, and any other code shows the general
      // error and rethrows it.
      switch (DBRoutines.getInternalEC(ex.getErrorCode(), PURPURCC.config.getDbmsType())) {
        case 2 :
          MessageBox.showMessage(this, PURPURCC.resources.getString("noms.company.errors.del", name), getTitle(), 4, 0);
          break;
        default:
          MessageBox.showDetailedMessage(this, PURPURCC.resources.getString("error.generalerror"), getTitle(), ex.getMessage(), 4, 0);
          throw ex;
      }
    } finally {
      connection.setAutoCommit(true);
    }
  }                                  

  @Override
  public final void onRefresh()
  {                                     
      loadData();
  }                                    


  /**
   * Returns one Object[4] per company, ordered by name, with null text columns replaced by "".
   */
  @SneakyThrows
  private Object[][] queryCompanies(String bulstat, String name)
  {                                                         
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    String strSql = "";
    int paramIx;
    
    // prepare search
    if (!(bulstat.equals("") && name.equals(""))) {
      strSql = "WHERE (1=1) ";

      if (!bulstat.equals("")) {
        // The filter text is passed to LIKE unchanged, so matching is exact unless the user types
        // the pattern characters.
        strSql += "AND " +
                      "(cm.bulstat LIKE ?)" + " ";
      }

      if (!name.equals("")) {
        strSql += "AND " +
                      "(cm.name LIKE ?)" + " "; 
      }       
    } 

    try {
    
      String sql = "SELECT" +
                   "        cm.company_id," +
                   "        cm.name," +
                   "        cm.bulstat," +
                   "        cm.address," +
                   "        cm.responsible_person" +
                   "   FROM" +
                   "        companies cm " +
                  strSql +
                   "ORDER BY cm.name ";
      // A scroll-insensitive result set is needed so last and beforeFirst below can be used to
      // count rows.
      ps = connection.prepareStatement(sql, 
                                      ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                      ResultSet.CONCUR_READ_ONLY);
      // Placeholder numbers follow the order the clauses were appended: with bulstat "123" and
      // name "A%", bulstat is bound to 1 and name to 2; with only name set, name is bound to 1.
      paramIx = 1;
      
      if (!bulstat.equals("")) {
        ps.setString(paramIx, bulstat);
        paramIx++;
      }
      
      if (!name.equals("")) {
        ps.setString(paramIx, name);        
        paramIx++;
      }
                          
      rs = ps.executeQuery();
      
      // find out how many rows in rs
      rs.last();
      // After last, getRow gives the row count; an empty result gives 0 and a zero-row array.
      Object[][] tableData = new Object[rs.getRow()][4];     
      // Rewinds so the loop below starts from the first row.
      rs.beforeFirst();
      int ix = 0;
      
      while (rs.next()) {
        TruncatedText name2 = new TruncatedText();
        // The company_id is kept as the text of the name cell, so the visible name column carries
        // the row's key.
        name2.setText(rs.getString("company_id"));
        name2.setFullText(rs.getString("name"));
        tableData[ix][0] = name2;
        tableData[ix][1] = rs.getString("bulstat");
        tableData[ix][2] = rs.getString("address");
        tableData[ix][3] = rs.getString("responsible_person");

        // Starts at 1 because column 0 is always a TruncatedText and never null.
        for (int i = 1; i < tableData[ix].length; i++) {
          if (tableData[ix][i] == null)
            tableData[ix][i] = "";
        }
        
        ix++;
      }

      return tableData;
    } finally {
      // Only the statement is closed; under JDBC closing a statement also closes its current
      // ResultSet.
      if (ps != null)
        ps.close();
    }
  }                                                        

  @Override
  protected final void loadData() {
    // The trimmed filter values are written back so the fields show exactly what was searched for.
    bulstatField.setText(bulstatField.getText().trim());
    nameField.setText(nameField.getText().trim());
    tableModel8.setRows(queryCompanies(bulstatField.getText(), nameField.getText()));
  }

  @Override
  protected final void onClearFilter() {
    bulstatField.setText("");
    nameField.setText("");
  }

  private boolean usesMainWindow() {
    // True exactly when the MainWindow constructor was used.
    return (parentFrame2 == null) ? true : false;
  }

  @SneakyThrows
  private boolean companyExists(String id) {     
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      String sql = "SELECT" +
                   "                  c.company_id" +
                   "            FROM" +
                   "                  companies c" +
                   "           WHERE" +
                   "                  c.company_id = ? ";
      ps = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // The id is bound as a string even though onRemove parses the same key as an int.
      ps.setString(1, id);
      rs = ps.executeQuery();
      // Any returned row means the company exists; no rows gives false.
      if (rs.next())
        return true;
      else
        return false;
    } catch (Exception ex) {
      // Query failures are logged and rethrown; the finally block closes the result set and then
      // the statement.
      logger.error(ex);
      throw ex;
    } finally {
      if (rs != null)
        rs.close();

      if (ps != null)
        ps.close();
    }    
  }
}
