/*
 * Shows client rows from the clients table in a read-only, filterable table built on
 * BaseListWindow, and handles adding, editing and deleting them. afterBuild sets up the
 * eight-column model, the column widths, a date renderer and a filter panel for first and last
 * name. loadData trims those fields and calls loadClients, which runs the query and replaces the
 * model data. Column 0 of each row holds a TruncatedText whose text is the client id and whose
 * full text is the first name; the remove, edit and add handlers read the id from it. Add and edit
 * write dialog values straight into the model arrays and only reload after a failure.
 */
package com.du.cc.client;

import com.du.cc.PURPURCC;
import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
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

public final class ClientListFrame extends BaseListWindow {
  /**
   * Set only by the MainFrame constructor; buildUi tests it for null to choose which owner
   * ClientDialog gets.
   */
  private MainFrame frame;
  /**
   * Set only by the MainWindow constructor.
   */
  private MainWindow owner;
  private ImageIcon icon;
  /**
   * Backing model whose rows are Object[8] arrays in column order; the handlers change these
   * arrays directly and then fire a table change.
   */
  private ResultTableModel tableModel7;
  private JTextField nameField;
  private JTextField lastNameField;
  
  /**
   * Settings live under the ClientList node of the user preferences root; each button label array
   * repeats the same localized text three times.
   */
  public ClientListFrame(MainFrame pframe, Connection pconnection) {
    super(pframe, pconnection, new PreferencesNode("ClientList", Preferences.userRoot()), "NEDRFC",
          new String[]{PURPURCC.resources.getString("buttons.new"),
                       PURPURCC.resources.getString("buttons.new"),
                       PURPURCC.resources.getString("buttons.new")},
          new String[]{PURPURCC.resources.getString("buttons.edit"),
                       PURPURCC.resources.getString("buttons.edit"),
                       PURPURCC.resources.getString("buttons.edit")},
          new String[]{PURPURCC.resources.getString("buttons.delete"),
                       PURPURCC.resources.getString("buttons.delete"),
                       PURPURCC.resources.getString("buttons.delete")},
          new String[]{PURPURCC.resources.getString("buttons.refresh"),
                       PURPURCC.resources.getString("buttons.refresh"),
                       PURPURCC.resources.getString("buttons.refresh")},
          null);

    frame = pframe;
  }
  
  /**
   * Passes the same arguments to the superclass as the MainFrame constructor but leaves frame
   * null, so buildUi returns true.
   */
  public ClientListFrame(MainWindow powner, Connection pconnection) {
    super(powner, pconnection, new PreferencesNode("ClientList", Preferences.userRoot()), "NEDRFC",
          new String[]{PURPURCC.resources.getString("buttons.new"),
                       PURPURCC.resources.getString("buttons.new"),
                       PURPURCC.resources.getString("buttons.new")},
          new String[]{PURPURCC.resources.getString("buttons.edit"),
                       PURPURCC.resources.getString("buttons.edit"),
                       PURPURCC.resources.getString("buttons.edit")},
          new String[]{PURPURCC.resources.getString("buttons.delete"),
                       PURPURCC.resources.getString("buttons.delete"),
                       PURPURCC.resources.getString("buttons.delete")},
          new String[]{PURPURCC.resources.getString("buttons.refresh"),
                       PURPURCC.resources.getString("buttons.refresh"),
                       PURPURCC.resources.getString("buttons.refresh")},
          null);

    owner = powner;
   }

  // after build (override)
  @Override
  public final void afterBuild() {
    // These header texts also serve as lookup keys: getTableColIndex and locateTableRow find the
    // first-name column by its localized title.
    String[] columnNames = {PURPURCC.resources.getString("noms.client.table.fname"),
      PURPURCC.resources.getString("noms.client.table.mname"),
      PURPURCC.resources.getString("noms.client.table.lname"),
      PURPURCC.resources.getString("noms.client.table.egn"),
      PURPURCC.resources.getString("noms.client.table.cardnum"),
      PURPURCC.resources.getString("noms.client.table.carddate"),
      PURPURCC.resources.getString("noms.client.table.cardplace"),
      PURPURCC.resources.getString("noms.client.table.address")
    };

    // Starts with zero rows and eight columns; loadData fills it later.
    Object[][] data = new Object[0][8];
    tableModel7 = new ResultTableModel(data, columnNames);
    tableModel.setModel(tableModel7);

    // column widths and cell renderers
    TableColumnModel cm = table.getColumnModel();

    // Every column is read-only, so values can only change through ClientDialog.
    for(int i = cm.getColumnCount() - 1; i >= 0; i--) {
      tableModel7.setColumnReadOnly(i);
    }

    cm.getColumn(0).setPreferredWidth(200);
    cm.getColumn(1).setPreferredWidth(200);
    cm.getColumn(2).setPreferredWidth(200);
    cm.getColumn(3).setPreferredWidth(100);
    cm.getColumn(4).setPreferredWidth(150);
    cm.getColumn(5).setPreferredWidth(100);
    // loadClients puts a java.sql.Date in column 5, which this renderer shows as day.month.year;
    // dialog edits store plain text there instead.
    cm.getColumn(5).setCellRenderer(new DateCellRenderer(this));
    cm.getColumn(6).setPreferredWidth(200);
    cm.getColumn(7).setPreferredWidth(200);

    // title and frame icon
    setTitle(PURPURCC.resources.getString("noms.client.title"));
    icon = PURPURCC.getIcon("client.gif");
    setFrameIcon(icon);

    // filter panel
    JLabel labelFname = new JLabel(PURPURCC.resources.getString("noms.client.table.fname"));
    nameField = new JTextField();
    JLabel labelLname = new JLabel(PURPURCC.resources.getString("noms.client.table.lname"));
    lastNameField = new JTextField();

    // The filter row puts the label and field pairs in grid columns 0 to 3, each field with weight
    // 0.3, followed by the filter and clear buttons in columns 4 and 5.
    filterPanel.add(labelFname, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));

    filterPanel.add(labelLname, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(lastNameField, new GridBagConstraints(3, 0, 1, 1, 0.3, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));

    filterPanel.add(filterButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    filterPanel.add(clearFilterButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    filterPanel.setVisible(true);
    setSize(500, 500);
    setVisible(true);
  }

  // delete selected client
  @Override
  @SneakyThrows
  public final void onRemove() {
    // With no row selected, a message is shown and nothing is deleted.
    if(table.getSelectedRow() < 0) {
      MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.norowselected"), getTitle(), 4, 1);
      return;
    }

    // The id comes from the TruncatedText in the first-name column; the name shown in the prompt
    // joins that cell with the cell two columns to its right, which is last name in afterBuild's
    // order.
    int idx1 = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.client.table.fname"));
    int idx2 = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.client.table.fname"));

    String clientId = ((TruncatedText)(table.getValueAt(table.getSelectedRow(), idx1))).getText();
    String clName = table.getValueAt(table.getSelectedRow(), idx2).toString() + " " + table.getValueAt(table.getSelectedRow(), idx2 + 2).toString();

    // A return value of 2 from the confirmation box cancels the delete.
    if(MessageBox.showMessage(this, PURPURCC.resources.getString("noms.client.delmsg", clName),
        getTitle(), 3, 3, 1) == 2) {
      return;
    }

    PreparedStatement ps;
    try {
      // Autocommit is off, so the delete ends in an explicit commit or rollback; the outer finally
      // turns it back on for every path.
      connection.setAutoCommit(false);

      String sql = "DELETE FROM clients WHERE client_id = ?";

      ps = connection.prepareStatement(sql);

      try {
        // The id text is parsed as an int; a NumberFormatException is not caught by the
        // SQLException handler, but both finally blocks still run.
        ps.setInt(1, Integer.parseInt(clientId));

        ps.executeUpdate();

        // The model row goes only after executeUpdate succeeds, so the view matches without a
        // reload.
        tableModel7.removeRow(table.getSelectedRow());
      } finally {
          ps.close();
      }

      connection.commit();
    } catch (SQLException e) {
        logger.error("Error in removeItem:", e);

        DatabaseModule.handleError(this, e);

        // Rolls back before any message so the transaction is closed before autocommit is
        // restored.
        connection.rollback();
        // If the message contains this constraint name, or DBRoutines maps the error code to
        // internal code 2 for the configured DBMS, the noms.client.errors.del message is shown and
        // the exception ends here. Any other error is shown in detail and rethrown; @SneakyThrows
        // lets it leave unchecked.
        if(e.getMessage().indexOf("MATERIALS_BUY_FK") >= 0) {
          MessageBox.showMessage(this, PURPURCC.resources.getString("noms.client.errors.del", clName),
              getTitle(), 4, 0);
          return;
        }
        switch(DBRoutines.getInternalEC(e.getErrorCode(), PURPURCC.config.getDbmsType())) {
          case 2:
            MessageBox.showMessage(this, PURPURCC.resources.getString("noms.client.errors.del", clName),
                getTitle(), 4, 0);
            return;
          default:
              MessageBox.showDetailedMessage(this, PURPURCC.resources.getString("error.generalerror"),
                  getTitle(), e.getMessage(), 4, 0);
              throw e;
        }
    } finally {
        connection.setAutoCommit(true);
    }
  }

  // refresh
  @Override
  public final void onRefresh() {
    // Reloads using whatever is currently in the two filter fields.
    loadData();
  }

  // edit selected client
  @Override
  public final void onDoubleClick() {
    // Declared outside the try so the finally block can dispose the dialog on every path.
    ClientDialog dlg = null;

    try{
      int idx1 = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.client.table.fname"));

      String clientId = ((TruncatedText)(table.getValueAt(table.getSelectedRow(), idx1))).getText();
      Object[][] data = tableModel7.getData();

      // Checks the database first; if the client no longer exists, the user is told and the list
      // is reloaded instead of opening the dialog.
      if(!clientExists(clientId)) {
        MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.noexist"), getTitle(), 4, 1); 
        loadData();
        return;
      }

      // Looks for the matching row by comparing ids in the model data rather than using the view
      // index; break stops after the first match, counting from the bottom.
      for(int i = (tableModel7.getRowCount() - 1); i >= 0; i--) {
        if(((TruncatedText)(data[i][0])).getText().equals(clientId)) {
          TruncatedText client = (TruncatedText)(data[i][0]);

          if(buildUi()) {
            dlg = new ClientDialog(owner, connection, client);
          } else {
            dlg = new ClientDialog(frame, connection, client);
          }
          dlg.setVisible(true);

          // When the dialog's ready flag is false, columns 1 to 7 are overwritten from its fields.
          // Column 0 keeps the same TruncatedText object that was passed to the dialog.
          if(!dlg.ready) { 
            data[i][1] = dlg.mnameField.getText();
            data[i][2] = dlg.lnameField.getText();
            data[i][3] = dlg.egnField.getText();
            data[i][4] = dlg.cardNumField.getText();
            data[i][5] = dlg.cardDateField.getText();
            data[i][6] = dlg.cardPlaceField.getText();
            data[i][7] = dlg.addressField.getText();

            tableModel7.fireTableDataChanged();
            // Selects the row again by looking up the client's text, which is its id, in the
            // first-name column.
            ComponentsUtil.locateTableRow(table, PURPURCC.resources.getString("noms.client.table.fname"), client.getText());
          }
          break;
        }
      }
    } catch (Exception e){
      loadData();
      throw e;
    } finally {
        if(dlg != null) {
          dlg.dispose();
        }
    }
  }

  // add new client
  @Override
  @SneakyThrows
  public final void onAdd() {
    // Starts with empty text and full text. After confirmation its full text is set from the
    // first-name field and it becomes column 0 of the new row.
    TruncatedText client = new TruncatedText("", "");
    ClientDialog dlg = null;

    try {
      // buildUi is false for a MainFrame-built window, so the dialog gets frame; otherwise it gets
      // owner.
      if(!buildUi()) {
        dlg = new ClientDialog(frame, connection, client);
      } else {
        dlg = new ClientDialog(owner, connection, client);
      }
      dlg.setVisible(true);

      if(!dlg.ready) {
        // getData is read after addRow, and the new values are written into its last row.
        tableModel7.addRow();

        Object[][] data = tableModel7.getData();

        client.setFullText(dlg.fnameField.getText());
        data[data.length - 1][0] = client;
        data[data.length - 1][1] = dlg.mnameField.getText();
        data[data.length - 1][2] = dlg.lnameField.getText();
        data[data.length - 1][3] = dlg.egnField.getText();
        data[data.length - 1][4] = dlg.cardNumField.getText();
        data[data.length - 1][5] = dlg.cardDateField.getText();
        data[data.length - 1][6] = dlg.cardPlaceField.getText();
        data[data.length - 1][7] = dlg.addressField.getText();

        tableModel7.fireTableDataChanged();
        ComponentsUtil.locateTableRow(table, PURPURCC.resources.getString("noms.client.table.fname"), client.getText());
      }
    } catch (SQLException e){
      loadData();
      throw e;
    } finally {
        if(dlg != null) {
          dlg.dispose();
        }
    }
  }

  // load clients
  @SneakyThrows
  private Object[][] loadClients(String fname, String lname) {
    // Each non-empty name adds one LIKE placeholder, and they are bound below in the same order.
    // For example, fname "An%" with an empty lname gives "WHERE (1=1) AND (cl.fname LIKE ?)" with
    // one parameter. No wildcards are added around the values, so text typed without % matches
    // whole values.
    PreparedStatement ps = null;
    String filter = "";
    if(!fname.equals("") || !lname.equals("")) {
      filter = "WHERE (1=1) ";
      if(!fname.equals("")) {
        filter = filter + "AND (cl.fname LIKE ?) ";
      }

      if(!lname.equals("")) {
        filter = filter + "AND (cl.lname LIKE ?) ";
      }
    }

    String sql = "SELECT " +
                 "       cl.client_id, " +
                 "       cl.fname, " +
                 "       cl.mname, " +
                 "       cl.lname, " +
                 "       cl.egn, " +
                 "       cl.cardnum, " + 
                 "       cl.carddate, " +
                 "       cl.cardplace, " +
                 "       cl.address " +
                 "  FROM " +
                 "       clients cl " + filter +
                 "ORDER BY cl.fname, cl.lname ";

    try {
      // A scroll-insensitive result set allows jumping to the last row to size the array and then
      // rewinding with beforeFirst. An empty result gives getRow() 0 and a zero-row array.
      ps = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      int idx = 1;
      if(!fname.equals("")) {
        ps.setString(idx, fname);
        idx++;
      }

      if(!lname.equals("")) {
        ps.setString(idx, lname);
      }

      ResultSet rs = ps.executeQuery();
      rs.last();
      Object[][] info = new Object[rs.getRow()][8];

      rs.beforeFirst();
      int i = 0;
      while(rs.next()) {
        // Keeps the id and the first name together in one TruncatedText for column 0.
        TruncatedText client = new TruncatedText();
        client.setText(rs.getString("client_id"));
        client.setFullText(rs.getString("fname"));

        info[i][0] = client;
        info[i][1] = rs.getString("mname");
        info[i][2] = rs.getString("lname");
        info[i][3] = rs.getString("egn");
        info[i][4] = rs.getString("cardnum");
        info[i][5] = rs.getDate("carddate");
        info[i][6] = rs.getString("cardplace");
        info[i][7] = rs.getString("address");

        // replace all null's with ""
        for(int j = 1; j < info[i].length; j++) {
          if(info[i][j] == null) {
            info[i][j] = "";
          }
        }
        i++;
      }
      return info;
    } finally {
        if(ps != null) {
          ps.close();
        }
    }
  }

  // loadData (override)
  @Override
  protected final void loadData() {
    // The trimmed values are written back so the fields show exactly what the query used.
    nameField.setText(nameField.getText().trim());
    lastNameField.setText(lastNameField.getText().trim());

    Object[][] data = loadClients(nameField.getText(), lastNameField.getText());
    tableModel7.setData(data);
  }

  // clear filter
  @Override
  protected final void onClearFilter() {
    // With both fields empty, the next loadClients call builds no WHERE clause and returns every
    // client.
    nameField.setText("");
    lastNameField.setText("");
  }

  /**
   * True when the window was built with the MainWindow constructor, since only then is frame null.
   */
  private boolean buildUi() {
    if(frame == null) {
      return true;
    }else{
      return false;
    }
  }

  // client id exists?
  @SneakyThrows
  private boolean clientExists(String clientId) {
    // Returns true if at least one row has this id. Exceptions are logged and rethrown through
    // @SneakyThrows; the result set and statement are closed in finally.
    PreparedStatement ps = null;
    ResultSet rs = null;

    String sql =
      "SELECT " +
      "                 c.client_id " +
      "           FROM " +
      "                 clients c " +
      "          WHERE " +
      "                 c.client_id = ? ";

    try {
      ps = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      ps.setString(1, clientId);

      rs = ps.executeQuery();
      if(rs.next()) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
        logger.error(e);
        
        throw e;
    } finally {
        if(rs != null) {
          rs.close();
        }

        if(ps != null) {
          ps.close();
        }
    }
  }
}
