/*
 * Shows the materials table in a list window, loads it from the materials database table filtered
 * by code and name, and lets the user add, edit and delete rows. loadData trims the filter fields
 * and passes them to loadMaterials, which returns a seven-column array that replaces the model's
 * rows. onAdd and onDoubleClick open MaterialDetailsDialog and, when it closes with ready false,
 * write its values straight into the model's array instead of querying again. onRemove deletes the
 * selected material inside a transaction. Each constructor sets only one of mainFrame and
 * mainWindow, and usesMainWindow picks the dialog owner from that.
 */
package com.du.cc.materials;

import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.ui.input.util.CodedItem;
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

public final class MaterialList
  extends BaseListWindow
{
  /**
   * Set only by the MainFrame constructor; null here means the window was opened from a
   * MainWindow.
   */
  private MainFrame mainFrame;
  /**
   * Set only by the MainWindow constructor, and used as the dialog owner when mainFrame is null.
   */
  private MainWindow mainWindow;
  private ImageIcon icon;
  /**
   * Created in afterBuild, so the add, edit, remove and load handlers all need afterBuild to have
   * run first.
   */
  private ResultTableModel model;
  /**
   * The two filter inputs; loadData trims them in place, and an empty text puts no condition on
   * that column.
   */
  private JTextField nameField;
  private JTextField codeField;
  
  public MaterialList(MainFrame callingMainFrame, Connection con)
  {
    // Gives the base window a preferences node under the user root named for this class, plus
    // three-entry label arrays for new, edit, delete and refresh, each entry filled with the same
    // resource string; what each slot means rests with BaseListWindow.
    super(callingMainFrame, con, 
      new PreferencesNode("MaterialList", 
      Preferences.userRoot()), "NEDRFC", new String[] { PURPURCC.resources.getString("buttons.new"), PURPURCC.resources.getString("buttons.new"), PURPURCC.resources.getString("buttons.new") }, new String[] { PURPURCC.resources.getString("buttons.edit"), PURPURCC.resources.getString("buttons.edit"), PURPURCC.resources.getString("buttons.edit") }, new String[] { PURPURCC.resources.getString("buttons.delete"), PURPURCC.resources.getString("buttons.delete"), PURPURCC.resources.getString("buttons.delete") }, new String[] { PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh") }, null);
    
    this.mainFrame = callingMainFrame;
  }
  
  public MaterialList(MainWindow callingMainWindow, Connection con)
  {
    // Same base setup as the MainFrame constructor; only the owner type differs.
    super(callingMainWindow, con, 
      new PreferencesNode("MaterialList", 
      Preferences.userRoot()), "NEDRFC", new String[] { PURPURCC.resources.getString("buttons.new"), PURPURCC.resources.getString("buttons.new"), PURPURCC.resources.getString("buttons.new") }, new String[] { PURPURCC.resources.getString("buttons.edit"), PURPURCC.resources.getString("buttons.edit"), PURPURCC.resources.getString("buttons.edit") }, new String[] { PURPURCC.resources.getString("buttons.delete"), PURPURCC.resources.getString("buttons.delete"), PURPURCC.resources.getString("buttons.delete") }, new String[] { PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh") }, null);
    
    this.mainWindow = callingMainWindow;
  }
  
  @Override
  public final void afterBuild()
  {
    // This order fixes the array indices 0 to 6 used in loadMaterials, onAdd and onDoubleClick:
    // code, name, vehicle, client, company, priority, active.
    String[] columns = { PURPURCC.resources.getString("noms.material.table.materialcode"), PURPURCC.resources.getString("noms.material.table.materialname"), PURPURCC.resources.getString("noms.material.table.vehicle"), PURPURCC.resources.getString("noms.material.table.buy.availableclient"), PURPURCC.resources.getString("noms.material.table.buy.availablecompany"), PURPURCC.resources.getString("noms.material.table.showpriority"), PURPURCC.resources.getString("noms.material.table.active") };
    
    // Zero rows at first, so the table shows only headers until the first loadData.
    Object[][] matches = new Object[0][7];
    model = new ResultTableModel(matches, columns);
    tableModel.setModel(model);
    for (int i = table.getColumnModel().getColumnCount() - 1; i >= 0; i--) {
      model.initColumn(i);
    }
    // The preferred widths add up to 1090 pixels, against the 500 by 500 window size set below.
    table.getColumnModel().getColumn(0).setPreferredWidth(80);
    table.getColumnModel().getColumn(1).setPreferredWidth(500);
    table.getColumnModel().getColumn(2).setPreferredWidth(115);
    table.getColumnModel().getColumn(3).setPreferredWidth(105);
    table.getColumnModel().getColumn(4).setPreferredWidth(115);
    table.getColumnModel().getColumn(5).setPreferredWidth(75);
    table.getColumnModel().getColumn(6).setPreferredWidth(100);
    
    setTitle(PURPURCC.resources.getString("noms.material.title"));
    icon = PURPURCC.getIcon("material.gif");
    setFrameIcon(icon);
    
    JLabel nameLabel = new JLabel(PURPURCC.resources.getString("noms.material.table.materialname"));
    nameField = new JTextField();
    JLabel codeLabel = new JLabel(PURPURCC.resources.getString("noms.material.table.materialcode"));
    codeField = new JTextField();
    
    // One filter row of six cells: code label and field, name label and field, then the filter and
    // clear buttons; anchors 13 and 17 are EAST and WEST, and the fields get fill 2 (HORIZONTAL)
    // and weightx 0.3 so they take the spare width.
    filterPanel.add(codeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(codeField, new GridBagConstraints(1, 0, 1, 1, 0.3D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    filterPanel.add(nameLabel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(nameField, new GridBagConstraints(3, 0, 1, 1, 0.3D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
    filterPanel.add(filterButton, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(clearFilterButton, new GridBagConstraints(5, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.setVisible(true);
    
    setSize(500, 500);
    setVisible(true);
  }
  
  @Override
  public final void onAdd()
  {
    try
    {
      MaterialDetailsDialog dialog = null;
      try
      {
        Object[][] matches = null;
        
        // An empty CodedItem (id "", code "", not starred) becomes the new row's code cell; its
        // code and starred flag are set from the dialog after it closes.
        CodedItem newMaterial = new CodedItem("", "", false);
        try
        {
          if (!usesMainWindow()) {
            dialog = new MaterialDetailsDialog(mainFrame, connection, newMaterial);
          } else {
            dialog = new MaterialDetailsDialog(mainWindow, connection, newMaterial);
          }
          dialog.setVisible(true);
          // The row is added only when ready is false after the dialog closes; otherwise the model
          // is left as it was.
          if (!dialog.ready)
          {
            // addRow grows the model, and getData then returns the array whose last row is filled
            // in place below.
            model.addRow();
            matches = model.getData();
            
            int row = matches.length - 1;
            ((CodedItem)newMaterial).setCode(dialog.materialCodeField.getText());
            
            ((CodedItem)newMaterial).setStarred(dialog.dangerousBox.isSelected());
            // Column values mirror loadMaterials, except that the priority stays the dialog's text
            // rather than an Integer.
            matches[row][0] = newMaterial;
            matches[row][1] = dialog.materialNameField.getText();
            matches[row][2] = Boolean.valueOf(dialog.vehicleBox.isSelected());
            matches[row][3] = Boolean.valueOf(dialog.availableClientBox.isSelected());
            matches[row][4] = Boolean.valueOf(dialog.availableCompanyBox.isSelected());
            matches[row][5] = dialog.priorityField.getText();
            matches[row][6] = Boolean.valueOf(dialog.activeBox.isSelected());
            // The whole table is refreshed, and the new row is then selected by its id in the code
            // column so it stays visible.
            model.fireTableDataChanged();
            
            ComponentsUtil.locateTableRow(table, PURPURCC.resources.getString("noms.material.table.materialcode"), newMaterial.getText());
          }
        }
        catch (SQLException sqle)
        {
          // On a database error the table is reloaded from the database before the exception is
          // passed on, so it shows stored data again.
          loadData();
          throw sqle;
        }
      }
      finally
      {
        if (dialog != null) {
          // The dialog is disposed whether it was confirmed, cancelled or failed.
          dialog.dispose();
        }
      }
    }
    catch (Throwable undeclared)
    {
      // rethrow always throws, so this throw is never reached; it only lets the statement end the
      // block.
      throw rethrow(undeclared);
    }
  }
  
  @Override
  public final void onDoubleClick()
  {
    MaterialDetailsDialog dialog = null;
    try
    {
      // The code column is found by its header text, so this still works after the user moves
      // columns.
      int codeIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.material.table.materialcode"));
      
      // The text of the code cell is used as the mat_id value by materialExists.
      String materialID = ((TruncatedText)table.getValueAt(table.getSelectedRow(), codeIndex)).getText();
      
      Object[][] matches = model.getData();
      
      // If no row with that id is left in the database, the user is told and the table is reloaded
      // instead of opening the dialog.
      if (!materialExists(materialID))
      {
        MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.noexist"), getTitle(), 4, 1);
        
        loadData();return;
      }
      // Scans model rows from last to first for the code cell whose text equals the id, so the row
      // index is taken in model order, not view order.
      int row = model.getRowCount() - 1;
      while (row >= 0)
      {
        if (((TruncatedText)matches[row][0]).getText().equals(materialID)) {
          break;
        }
        row--;
      }
      // The same cell object goes to the dialog and is then updated in place, so the row keeps its
      // code item.
      TruncatedText material = (TruncatedText)matches[row][0];
      if (!usesMainWindow()) {
        dialog = new MaterialDetailsDialog(mainFrame, connection, material);
      } else {
        dialog = new MaterialDetailsDialog(mainWindow, connection, material);
      }
      
      dialog.setVisible(true);
      // As in onAdd, values are written back only when ready is false after the dialog closes.
      if (!dialog.ready)
      {
        ((CodedItem)material).setCode(dialog.materialCodeField.getText());
        
        ((CodedItem)material).setStarred(dialog.dangerousBox.isSelected());
        // Writes straight into the model's array, then fires a full data change so the table
        // repaints the edited row.
        matches[row][0] = material;
        matches[row][1] = dialog.materialNameField.getText();
        matches[row][2] = Boolean.valueOf(dialog.vehicleBox.isSelected());
        matches[row][3] = Boolean.valueOf(dialog.availableClientBox.isSelected());
        matches[row][4] = Boolean.valueOf(dialog.availableCompanyBox.isSelected());
        matches[row][5] = dialog.priorityField.getText();
        matches[row][6] = Boolean.valueOf(dialog.activeBox.isSelected());
        model.fireTableDataChanged();
        ComponentsUtil.locateTableRow(table, PURPURCC.resources.getString("noms.material.table.materialcode"), material.getText());
      }
    }
    catch (Exception e)
    {
      // Any failure reloads the table before the exception propagates; the finally block still
      // disposes the dialog.
      loadData();throw e;
    }
    finally
    {
      if (dialog != null) {
        dialog.dispose();
      }
    }
  }
  
  @Override
  public final void onRemove()
  {
    try
    {
      // getSelectedRow returns -1 when nothing is selected, which stops the delete here.
      if (table.getSelectedRow() < 0)
      {
        MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.norowselected"), getTitle(), 4, 1);
        
        return;
      }
      // Both columns are found by header text, so moved columns still resolve.
      int codeIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.material.table.materialcode"));
      int nameIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.material.table.materialname"));
      
      String materialID = ((TruncatedText)table.getValueAt(table.getSelectedRow(), codeIndex)).getText();
      String materialName = table.getValueAt(table.getSelectedRow(), nameIndex).toString();
      // A result of 2 from the confirmation box ends the method with nothing deleted.
      if (MessageBox.showMessage(this, PURPURCC.resources.getString("noms.material.delmsg", materialName), getTitle(), 3, 3, 1) == 2) {
        return;
      }
      PreparedStatement ps = null;
      try
      {
        // The delete is committed only after the row has left the model; the finally block turns
        // auto-commit back on in every case.
        connection.setAutoCommit(false);
        ps = connection.prepareStatement("DELETE FROM materials WHERE mat_id = ?");
        // The id text must parse as an int; a NumberFormatException is not an SQLException, so it
        // skips the rollback branch and leaves through the outer rethrow.
        ps.setInt(1, Integer.parseInt(materialID));
        ps.executeUpdate();
        
        model.removeRow(table.getSelectedRow());
        connection.commit();
      }
      catch (SQLException sqle)
      {
        logger.error("Error in removeItem:", sqle);
        // The error is logged and passed to DatabaseModule, the transaction is rolled back, and
        // then the message decides what the user sees.
        DatabaseModule.handleError(this, sqle);
        
        connection.rollback();
        // A message containing MATERIALS_BUY_FK2 gets the same per-material delete error as
        // internal code 2; any other code shows the general error with the driver text and
        // rethrows.
        if (sqle.getMessage().indexOf("MATERIALS_BUY_FK2") >= 0)
        {
          MessageBox.showMessage(this, PURPURCC.resources.getString("noms.material.errors.del", materialName), getTitle(), 4, 0);
        }
        else
        {
          switch (DBRoutines.getInternalEC(sqle.getErrorCode(), PURPURCC.config.getDbmsType()))
          {
          case 2: 
            MessageBox.showMessage(this, PURPURCC.resources.getString("noms.material.errors.del", materialName), getTitle(), 4, 0);
            
            break;
          default: 
            MessageBox.showDetailedMessage(this, PURPURCC.resources.getString("error.generalerror"), getTitle(), sqle.getMessage(), 4, 0); throw sqle;
          }
        }
      }
      finally
      {
        connection.setAutoCommit(true);
        if (ps != null) {
          ps.close();
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  @Override
  public final void onRefresh()
  {
    // Re-queries with the current filter text rather than clearing it.
    loadData();
  }
  
  /**
   * Builds a WHERE part only for non-empty arguments: with both blank there is none, otherwise
   * "(1=1)" lets each condition start with AND. Values are bound as LIKE patterns, so % and _ act
   * as wildcards and text without them matches exactly; for example code "A%" with a blank name
   * binds one placeholder, the code, at position 1.
   */
  private Object[][] loadMaterials(String name, String code)
  {
    try
    {
      PreparedStatement ps = null;
      try
      {
        String whereClause = "";
        if ((!name.equals("")) || (!code.equals("")))
        {
          whereClause = "WHERE (1=1) ";
          if (!name.equals("")) {
            whereClause = whereClause + " AND (MAT.mat_name LIKE ?) ";
          }
          if (!code.equals("")) {
            whereClause = whereClause + " AND (MAT.mat_code LIKE ?) ";
          }
        }
        String sql = 
          "SELECT   mat.mat_id,   mat.mat_name,   mat.mat_code,  mat.dangerous,  mat.isVehicle,  mat.available_client,   mat.available_company,   mat.show_priority,   mat.active  FROM   materials mat " + whereClause + "ORDER BY mat.mat_code ";
        
        // The scroll type is what allows last() and beforeFirst() below.
        ps = connection.prepareStatement(sql, 
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // Placeholders are numbered in the order the conditions were appended, name first, so the
        // code lands at 1 or 2.
        int ph = 1;
        if (!name.equals(""))
        {
          ps.setString(ph, name);
          ph++;
        }
        if (!code.equals("")) {
          ps.setString(ph, code);
        }
        ResultSet rs = ps.executeQuery();
        // last() gives the row count that sizes the array, and beforeFirst rewinds so next()
        // starts at row one; an empty result gives getRow 0 and a zero-row array.
        rs.last();
        Object[][] result = new Object[rs.getRow()][7];
        rs.beforeFirst();
        for (int i = 0; rs.next(); i++)
        {
          // Column 0 holds a CodedItem made from id, code and dangerous flag, which the other
          // handlers read as TruncatedText and cast back to CodedItem.
          CodedItem materialCode = new CodedItem(rs.getString("mat_id"), rs.getString("mat_code"), rs.getBoolean("dangerous"));
          
          result[i][0] = materialCode;
          result[i][1] = rs.getString("mat_name");
          result[i][2] = Boolean.valueOf(rs.getBoolean("isVehicle"));
          result[i][3] = Boolean.valueOf(rs.getBoolean("available_client"));
          result[i][4] = Boolean.valueOf(rs.getBoolean("available_company"));
          result[i][5] = Integer.valueOf(rs.getInt("show_priority"));
          result[i][6] = Boolean.valueOf(rs.getBoolean("active"));
          // Replaces nulls in columns 1 to 6 with empty strings; only mat_name can be null here,
          // since getBoolean and getInt return false and 0 for SQL NULL.
          for (int k = 1; k < result[i].length; k++) {
            if (result[i][k] == null) {
              result[i][k] = "";
            }
          }
        }
        return result;
      }
      finally
      {
        if (ps != null) {
          ps.close();
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  @Override
  protected final void loadData()
  {
    // Trimmed text is written back so the fields show the exact filter used, and a field of only
    // spaces counts as empty.
    nameField.setText(nameField.getText().trim());
    codeField.setText(codeField.getText().trim());
    
    // setData replaces every row with the query result.
    model.setData(loadMaterials(nameField.getText(), codeField.getText()));
  }
  
  @Override
  protected final void onClearFilter()
  {
    // Only clears the fields; the table keeps its rows until the next load.
    nameField.setText("");
    codeField.setText("");
  }
  
  private boolean usesMainWindow()
  {
    // True when the MainWindow constructor was used, since only the MainFrame constructor sets
    // mainFrame.
    if (mainFrame == null) {
      return true;
    }
    return false;
  }
  
  private boolean materialExists(String materialID)
  {
    try
    {
      PreparedStatement ps = null;
      ResultSet rs = null;
      try
      {
        ps = connection.prepareStatement("SELECT                  m.mat_id            FROM                  materials m           WHERE                  m.mat_id = ? ", 
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        
        // The ID is bound as a string here, while onRemove binds it as an int.
        ps.setString(1, materialID);
        rs = ps.executeQuery();
        // Existence alone matters, so whether a first row comes back decides the result.
        if (rs.next()) {
          return Boolean.valueOf(true).booleanValue();
        }
        return Boolean.valueOf(false).booleanValue();
      }
      catch (Exception e)
      {
        // The exception is logged and rethrown; finally then closes the result set before the
        // statement.
        logger.error(e);throw e;
      }
      finally
      {
        if (rs != null) {
          rs.close();
        }
        if (ps != null) {
          ps.close();
        }
      }
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
  
  // Rethrows a checked exception without it being declared by the caller.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked, so the original exception, checked or not, is thrown unchanged
    // and the declared RuntimeException is never returned.
    throw (T) thrown;
  }
}
