/*
 * Shows a one-tab form for creating or editing a row of the materials table and writes it back on
 * save. An empty context id means a new material: the form starts blank with priority 0, and save
 * inserts. Otherwise initComponents loads that row by id, and save updates it. The two listener
 * classes in this package set the shared changed flag and enable OK on any edit. initComponents
 * clears both after filling the fields, and for an existing row save skips the SQL when nothing
 * changed. On success, save copies the code, the dangerous flag and, for inserts, the new id back
 * into the context, then hides the dialog.
 */
package com.du.cc.materials;

import com.app.ui.base.BaseDialog;
import com.du.cc.PURPURCC;
import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.ui.input.util.CodedItem;
import com.ui.input.util.DecimalDocument;
import com.ui.input.util.TruncatedText;
import com.isydc.db.DBRoutines;
import com.isydc.util.CharLimitedDocument;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.MessageBox;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import lombok.SneakyThrows;

public final class MaterialDetailsDialog extends BaseDialog {
    private JLabel materialNameLabel = new JLabel();
    public JTextField materialNameField = new JTextField();
    private JLabel materialCodeLabel = new JLabel();
    public JTextField materialCodeField = new JTextField();

    public JCheckBox dangerousBox = new JCheckBox();
    public JCheckBox vehicleBox = new JCheckBox();
    public JCheckBox availableClientBox = new JCheckBox();
    public JCheckBox availableCompanyBox = new JCheckBox();
    private JLabel priorityLabel = new JLabel();
    public JTextField priorityField = new JTextField();

    public JCheckBox activeBox = new JCheckBox();

	/**
	 * Both listener classes set this on any edit, and it is reset after loading. While it is
	 * false, save runs no SQL for an existing material.
	 */
	boolean changed = false;

	/**
	 * One listener instance is shared by the code, name and priority fields.
	 */
	private DocumentListener documentListener = new MaterialDetailsDocumentListener(this);

	/**
	 * Kept in a field so bindText can bind into the statement that save is preparing. It only
	 * matters during save, which closes it.
	 */
	private PreparedStatement updateStatement = null;

	public MaterialDetailsDialog(MainFrame owner, Connection connection, TruncatedText context) {
		super(owner,connection, context, PURPURCC.resources.getString("noms.materialdetails.title"));
		initComponents();
		// pack runs after initComponents, so it uses the 530x400 preferred size set there.
		this.pack();
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		//Center the window
		Dimension centerDimension = this.getPreferredSize();
		Dimension ownerDimension = owner.getSize();
		Point ownerLocation = owner.getLocation();
		// Centres on the owner. With an 800x600 owner at (100,50) and a 530x400 dialog, x =
		// (800-530)/2+100 = 235 and y = (600-400)/2+50 = 150.
		this.setLocation((ownerDimension.width - centerDimension.width) / 2 + ownerLocation.x, (ownerDimension.height - centerDimension.height) / 2 + ownerLocation.y);
	}

	/**
	 * Same setup as the MainFrame constructor, for a MainWindow owner.
	 */
	public MaterialDetailsDialog(MainWindow owner, Connection connection, TruncatedText context) {
		super(owner,connection, context, PURPURCC.resources.getString("noms.materialdetails.title"));
		initComponents();
		this.pack();
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		//Center the window
		Dimension centerDimension = this.getPreferredSize();
		Dimension ownerDimension = owner.getSize();
		Point ownerLocation = owner.getLocation();
		this.setLocation((ownerDimension.width - centerDimension.width) / 2 + ownerLocation.x, (ownerDimension.height - centerDimension.height) / 2 + ownerLocation.y);
	}


	/**
	 * Lombok rethrows an SQLException from the load query unchecked, so a failed load escapes the
	 * constructor.
	 */
	@SneakyThrows
	private void initComponents() {
		tabs.setTitleAt(0, PURPURCC.resources.getString("noms.materialdetails.details"));
		tabPanel.setLayout(new GridBagLayout());
        materialNameLabel.setText(PURPURCC.resources.getString("noms.material.table.materialname"));
        materialCodeLabel.setText(PURPURCC.resources.getString("noms.material.table.materialcode"));
        priorityLabel.setText(PURPURCC.resources.getString("noms.material.table.showpriority"));

        dangerousBox.setText(PURPURCC.resources.getString("noms.material.table.dangerous"));
        dangerousBox.setSelected(false);
        vehicleBox.setText(PURPURCC.resources.getString("noms.material.table.vehicle"));
        vehicleBox.setSelected(false);
        availableClientBox.setText(PURPURCC.resources.getString("noms.material.table.buy.availableclient"));
        availableClientBox.setSelected(false);
        availableCompanyBox.setText(PURPURCC.resources.getString("noms.material.table.buy.availablecompany"));
        availableCompanyBox.setSelected(false);
        activeBox.setText(PURPURCC.resources.getString("noms.material.table.active"));
        activeBox.setSelected(false);

        // The name field gets the mandatory colour, and save rejects it if it is empty after
        // trimming.
        materialNameField.setBackground(MainFrame.mandatoryColor);	
		materialNameField.setDocument(new CharLimitedDocument(250));
		materialNameField.getDocument().addDocumentListener(this.documentListener);

        materialCodeField.setDocument(new CharLimitedDocument(20));
        materialCodeField.getDocument().addDocumentListener(documentListener);
        materialCodeField.setBackground(MainFrame.mandatoryColor);

        priorityField.setDocument(new DecimalDocument(4, priorityField, false));
        priorityField.getDocument().addDocumentListener(documentListener);
        // A new material starts with priority 0; an existing one takes the stored value loaded
        // below.
        if (context.getId().equals("")) {
            priorityField.setText("0");
        }

        ActionListener actionListener = new MaterialDetailsActionListener(this);
        activeBox.addActionListener(actionListener);
        dangerousBox.addActionListener(actionListener);
        vehicleBox.addActionListener(actionListener);
        availableClientBox.addActionListener(actionListener);
        availableCompanyBox.addActionListener(actionListener);

        // For an existing material the id must parse as an int, or parseInt throws
        // NumberFormatException out of the constructor.
        if (!context.getId().equals("")) {
			//Retrieve the data from the database
            int omid = Integer.parseInt(context.getId());

            String sql = "SELECT " +
                    "  mat.mat_id, " +
                    "  mat.mat_name, " +
		            "  mat.mat_code," +
                    "  mat.dangerous," +
		            "  mat.isVehicle," +
		            "  mat.available_client, " +
                    "  mat.available_company, " +
                    "  mat.show_priority, " +
                    "  mat.active " +
                    "FROM materials mat " +
                    "WHERE mat.mat_id = ?";

            PreparedStatement statement = null;
            try {
                statement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				statement.setInt(1, omid);
				ResultSet rs;
                // If no row has that id, the fields keep their defaults: blank text and unchecked
                // boxes. The priority is also empty, since the default 0 is only set for new
                // items.
                if ((rs = statement.executeQuery()).next()) {
					materialNameField.setText(rs.getString("mat_name"));
					materialCodeField.setText(rs.getString("mat_code"));
                    dangerousBox.setSelected(rs.getBoolean("dangerous"));
					vehicleBox.setSelected(rs.getBoolean("isVehicle"));
					availableClientBox.setSelected(rs.getBoolean("available_client"));
					availableCompanyBox.setSelected(rs.getBoolean("available_company"));
					priorityField.setText(rs.getString("show_priority"));
                    activeBox.setSelected(rs.getBoolean("active"));
				}
			} finally {
				// Closing the statement also closes its result set.
				if (statement != null) statement.close();
			}
		}

		//Create the label with the icon
		JLabel iconLabel = new JLabel(PURPURCC.getIcon("material24.gif"));

		//Add the components to the form layout
        tabPanel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        // The grid rows used are 1, 5, 10, 15, 30, 35 and 90. Empty rows take no height, so the
        // gaps between them only fix the order.
        tabPanel.add(materialCodeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(materialCodeField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));

        tabPanel.add(materialNameLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(materialNameField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));

        JPanel propPanel = new JPanel(new GridLayout(1,2));
		TitledBorder cPanelBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.material.table.properties"));
		cPanelBorder.setTitleJustification(TitledBorder.LEFT);
		propPanel.setBorder(cPanelBorder);
		propPanel.getInsets().left = 0;
        tabPanel.add(propPanel, new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
        // GridLayout ignores the GridBagConstraints passed here. The two boxes simply fill its one
        // row of two cells in the order they are added.
        propPanel.add(dangerousBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 10), 0, 0));
        propPanel.add(vehicleBox, new GridBagConstraints(2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));

        JPanel buyPanel = new JPanel(new GridLayout(1,2));
		TitledBorder dPanelBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.material.table.buy"));
		dPanelBorder.setTitleJustification(TitledBorder.LEFT);
		buyPanel.setBorder(dPanelBorder);
		buyPanel.getInsets().left = 0;
        tabPanel.add(buyPanel, new GridBagConstraints(1, 15, 2, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
        buyPanel.add(availableClientBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 10), 0, 0));
        buyPanel.add(availableCompanyBox, new GridBagConstraints(2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
        tabPanel.add(priorityLabel, new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(priorityField, new GridBagConstraints(1, 30, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(activeBox, new GridBagConstraints(1, 35, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
        JLabel spring = new JLabel();
        // The spring is the only component with vertical weight, so it takes the extra height and
        // keeps the rows above packed at the top.
        tabPanel.add(spring, new GridBagConstraints(1, 90, 2, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Setting the text fields above fired the document listener. Clearing the flag and
        // disabling OK here makes the dialog start out unedited.
        changed = false;
		okButton.setEnabled(false);

		//Focus the code field
        materialCodeField.requestFocusInWindow();

        this.setPreferredSize(new Dimension(530, 400));

		//Add the listners
		ComponentsUtil.addKeySelectionManager(tabPanel);
		ComponentsUtil.addTextFieldsFocusListners(this);
	}


	@Override
	@SneakyThrows
	protected final void save() {
		// 0 holds the place for a new material until the generated key is read.
		int chid = !context.getId().equals("") ? Integer.parseInt(context.getId()) : 0;

        // Writing back the trimmed text fires the document listener, so changed becomes true even
        // when only spaces were removed.
        materialCodeField.setText(materialCodeField.getText().trim());
        if (materialCodeField.getText().equals("")) {
            tabs.getModel().setSelectedIndex(0);
            materialCodeField.requestFocusInWindow();
            MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", materialCodeLabel.getText()), getTitle(), 4, 0);
            return;
        }

        materialNameField.setText(materialNameField.getText().trim());
        if (materialNameField.getText().equals("")) {
            tabs.getModel().setSelectedIndex(0);
            materialNameField.requestFocusInWindow();
            MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", materialNameLabel.getText()), getTitle(), 4, 0);
            return;
		}

		//The insert/update is performed here
		try {
			// Auto-commit is off so that the write and the commit form one transaction that can be
			// rolled back. The finally block turns it back on on every path.
			connection.setAutoCommit(false);

            // A new material is always inserted. An unchanged existing one skips the SQL but still
            // commits, updates the context and closes.
            if (changed || context.getId().equals("")) {
				String sql;
                if (context.getId().equals("")) {
                    sql = "INSERT INTO materials " +
                            "  (mat_code, mat_name, dangerous, isVehicle, available_client, available_company, show_priority, active) " +
                            "VALUES" +
                            "(?, ?, ?, ?, ?, ?, ?, ?) ";
				}
				else {
                    sql = "UPDATE materials SET " +
                            "  mat_code = ? , " +
                            "mat_name = ? , " +
                            "dangerous = ? , " +
                            "isVehicle = ? , " +
                            "available_client = ? , " +
                            "available_company = ? , " +
                            "show_priority = ? , " +
                            "active = ? " +
                            " WHERE mat_id = ? ";
				}

				updateStatement = connection.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
				try {
                    // Code and name were checked non-empty above, so these bind strings, not NULL.
                    bindText(1, materialCodeField);
                    bindText(2, materialNameField);

                    updateStatement.setBoolean(3, dangerousBox.isSelected());

					updateStatement.setBoolean(4, vehicleBox.isSelected());

                    updateStatement.setBoolean(5, availableClientBox.isSelected());

					updateStatement.setBoolean(6, availableCompanyBox.isSelected());

                    // An empty priority is stored as 0; otherwise, for example, "12" parses to 12.
                    int priority = 0;
                    if (!"".equals(priorityField.getText())) {
						priority = Integer.parseInt(priorityField.getText());
					}
					updateStatement.setInt(7, priority);

                    updateStatement.setBoolean(8, activeBox.isSelected());

					//Insert or update depending on whether the item is new
                    if (context.getId().equals("")) { //INSERT
                        int result = updateStatement.executeUpdate();

						if (result > 0) {
							// This reads the new id from getGeneratedKeys.
							ResultSet rs = updateStatement.getGeneratedKeys();
							// Column 1 of the generated-keys row holds the new id.
							rs.next();
                            chid = rs.getInt(1); //Item's id
							System.out.println("Успешно въведен материал с ID " + chid);
						}
					}
					else { //UPDATE
                        // Parameter 9 is the WHERE mat_id placeholder, which only the UPDATE text
                        // has.
                        updateStatement.setInt(9, chid);
						updateStatement.executeUpdate();
					}
				}
				finally {
					// Closed in finally so that a failed execute does not leave it open.
					updateStatement.close();
				}
			}
			connection.commit();
            ready = false;
            ((CodedItem) context).setStarred(dangerousBox.isSelected());
            ((CodedItem) context).setCode(materialCodeField.getText());
            // Only a new item takes the generated id, since the context already holds an existing
            // item's id.
            if (context.getId().equals("")) context.setId(String.valueOf(chid));
            // The dialog is hidden only after a successful commit. On SQLException it stays open
            // so the user can correct the input.
            setVisible(false);
		}
		catch (SQLException e) {
			// The error is reported and the transaction rolled back before its code is classified.
			DatabaseModule.handleError(this, e);
			connection.rollback();
			// The vendor error code is mapped through DBRoutines for the configured DBMS. Cases 1
			// and 4 are logged as a unique index violation.
			switch (DBRoutines.getInternalEC(e.getErrorCode(), PURPURCC.config.getDbmsType())) {
				case 1:
				case 4:
					logger.error("Error 'EC_UNIQUE_INDEX_VIOLATED' in btnOK:", e);
					tabs.getModel().setSelectedIndex(0);
                    // The code field is refocused and the already-exists message shown only if the
                    // message names un_materialcode after its first character. Other violations
                    // are only logged.
                    if (e.getMessage().indexOf("'un_materialcode'") > 0) {
                        materialCodeField.requestFocusInWindow();
                        MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.exists", materialCodeField.getText()), getTitle(), 4, 0);
					}
					break;
				default:
					//Not handled
					e.printStackTrace();
					MessageBox.showDetailedMessage(this, PURPURCC.resources.getString("error.generalerror"), getTitle(), e.getMessage(), 4, 0);
					// Other errors are rethrown. @SneakyThrows lets the checked SQLException leave
					// save without a throws clause.
					throw e;
			}
		}
		finally {
			connection.setAutoCommit(true);
		}
	}

	/**
	 * Trims the component's text and writes it back, which fires the document listener. It then
	 * binds the text as a string, or as a VARCHAR SQL NULL when empty. For example, "  ab " binds
	 * "ab" and "   " binds NULL. updateStatement must already be prepared.
	 */
	private void bindText(int paramIndex, JTextComponent c) throws SQLException {
		String text = c.getText().trim();
		c.setText(text);
		if (!"".equals(text)) updateStatement.setString(paramIndex, text);
		else updateStatement.setNull(paramIndex, Types.VARCHAR);
	}
}
