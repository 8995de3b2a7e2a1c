/*
 * Shows and edits one row of the companies table through four text fields: name, bulstat, address
 * and responsible person. Either constructor runs buildForm, which loads the row whose id is the
 * context text and wires every field to a shared DirtyFlagListener. An empty context means a new
 * company, so nothing is loaded. That listener sets dirty and enables OK on each edit. save then
 * checks the fields in a fixed order, inserts or updates inside one transaction, and writes the
 * generated id back into the context after an insert.
 */
package com.du.cc.company;

import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.DatabaseModule;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseDialog;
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
import java.awt.Insets;
import java.awt.Point;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class CompanyDialog extends BaseDialog {
	
	private javax.swing.JLabel nameLabel = new JLabel();	
	public javax.swing.JTextField nameField = new JTextField();				
	private javax.swing.JLabel bulstatLabel = new JLabel();
	public javax.swing.JTextField bulstatField = new JTextField();		
	private javax.swing.JLabel addressLabel = new JLabel();
	public javax.swing.JTextField addressField = new JTextField();
	private javax.swing.JLabel responsiblePersonLabel = new JLabel();
	public javax.swing.JTextField responsiblePersonField = new JTextField();
	/**
	 * Set by DirtyFlagListener on any edit. save writes to the database only when this is true or
	 * the record is new.
	 */
	boolean dirty = false;
	/**
	 * Holds the bulstat as loaded, and save skips the uniqueness query while the field still
	 * equals it. It stays empty for a new company, so any non-empty bulstat is looked up there.
	 */
	private String originalBulstat= "";
	private DocumentListener documentListener = new DirtyFlagListener(this);

	/**
	 * Used by save. buildForm and isBulstatTaken each declare a local statement that shadows this
	 * field.
	 */
	private PreparedStatement statement = null;


	/**
	 * Builds the form, sizes the dialog and centres it over parent. Example: a parent of 800x600
	 * at (100, 50) and the 400x370 preferred size set in buildForm give x = (800-400)/2+100 = 300
	 * and y = (600-370)/2+50 = 165.
	 */
	public CompanyDialog(MainFrame parent, Connection connection, TruncatedText context) {
		super(parent, connection, context, PURPURCC.resources.getString("noms.companydetails.title"));
		
		buildForm();
		
		pack();

		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        Dimension frameSize = getPreferredSize();
        Dimension activeFrameSize = parent.getSize();
        Point activeFrameLoc = parent.getLocation();

        this.setLocation((activeFrameSize.width - frameSize.width) / 2 + activeFrameLoc.x,
                         (activeFrameSize.height - frameSize.height) / 2 + activeFrameLoc.y);
	}
	
	/**
	 * Same construction and centring as the other constructor, for a MainWindow parent.
	 */
	public CompanyDialog(MainWindow parent, Connection connection, TruncatedText context) {
		super(parent, connection, context, PURPURCC.resources.getString("noms.companydetails.title"));

		buildForm();

		pack();


	   	enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	   	Dimension frameSize = getPreferredSize();
        Dimension activeFrameSize = parent.getSize();
        Point activeFrameLoc = parent.getLocation();

        this.setLocation((activeFrameSize.width - frameSize.width) / 2 + activeFrameLoc.x,
                         (activeFrameSize.height - frameSize.height) / 2 + activeFrameLoc.y);

	}
	
	/**
	 * Sets the labels, limits and listeners, loads the existing row if there is one, lays out the
	 * grid and ends with OK disabled. An SQLException from the load leaves the method unchecked
	 * through sneakyThrow.
	 */
	private void buildForm() {
		try {
		
		tabs.setTitleAt(0,PURPURCC.resources.getString("noms.companydetails.details"));
        tabPanel.setLayout(new GridBagLayout());

        nameLabel.setText(PURPURCC.resources.getString("noms.company.table.name"));
		bulstatLabel.setText(PURPURCC.resources.getString("noms.company.table.bulstat"));
		addressLabel.setText(PURPURCC.resources.getString("noms.company.table.address"));
		responsiblePersonLabel.setText(PURPURCC.resources.getString("noms.company.table.responsibleperson"));

		configureField(nameField,100, true);
		
		bulstatField.setBackground(MainFrame.inputBackground);
		// The field gets a DecimalDocument created with 9; save later requires exactly 9
		// characters.
		bulstatField.setDocument(new DecimalDocument(9, bulstatField,false));
		// Listeners are attached before the row is loaded, so the setText calls below fire them.
		// This is why dirty and OK are reset at the end.
		bulstatField.getDocument().addDocumentListener(this.documentListener);
		
		configureField(addressField,150, true);
		configureField(responsiblePersonField,100, true);
		
		
		// A non-empty context must parse as an integer id, or parseInt throws
		// NumberFormatException.
		if(!context.getText().equals("")) {
			int company_id = Integer.parseInt(context.getText());
			PreparedStatement statement = null;
			try {
			   StringBuilder query = new StringBuilder();
			   query.append("SELECT ");
 
				query.append("       cm.company_id, ");
			   query.append("       cm.name, ");
			   query.append("       cm.bulstat, ");
			   query.append("       cm.address, ");
			   query.append("       cm.responsible_person ");
			   query.append("  FROM ");
			   query.append("       companies cm ");
			   query.append(" WHERE cm.company_id = ? ");

			   statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			   statement.setInt(1, company_id);
			   ResultSet result;
			   // If no row has that id, the fields stay empty.
			   if ((result = statement.executeQuery()).next()) {
				   nameField.setText(result.getString("name"));
				   bulstatField.setText(result.getString("bulstat"));

				   // Recorded for the uniqueness check in save.
				   originalBulstat = bulstatField.getText();
				   addressField.setText(result.getString("address"));
				   responsiblePersonField.setText(result.getString("responsible_person"));				   
			   }
			} finally {
				if(statement != null)
					statement.close();
			}
		}

		JLabel idCard = new JLabel(PURPURCC.getIcon("company24.png"));
		
        tabPanel.add(idCard, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        
        tabPanel.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5), 0, 0));
         tabPanel.add(this.nameField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 3, 0, 3, 10), 0, 0));
        // Grid rows 1, 15, 35, 45 and 90 only fix the vertical order. The empty rows between them
        // take no space.
        tabPanel.add(bulstatLabel, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5), 0, 0));
         tabPanel.add(this.bulstatField, new GridBagConstraints(1, 15, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 3, 0, 3, 10), 0, 0));
        tabPanel.add(this.addressLabel, new GridBagConstraints(0, 35, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5), 0, 0));
         tabPanel.add(this.addressField, new GridBagConstraints(1, 35, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 3, 0, 3, 10), 0, 0));
        tabPanel.add(responsiblePersonLabel, new GridBagConstraints(0, 45, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5), 0, 0));
         tabPanel.add(this.responsiblePersonField, new GridBagConstraints(1, 45, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 3, 0, 3, 10), 0, 0));

         
         //Label needed to align everything and give ALL available space
         JLabel align = new JLabel();
         tabPanel.add(align, new GridBagConstraints(1, 90, 2, 1, 0.0, 1.0,
                 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0));
 
         // Clears the dirty state raised by loading the row, so OK stays off until the user edits
         // something.
         dirty = false;
         okButton.setEnabled(false);
         nameField.requestFocusInWindow();
         
         // Set before the constructor's pack, so both pack and the centring use 400x370.
         setPreferredSize(new Dimension(400,370));
 		
		// Add the key selection manager to support typing the first letters of entries
 		ComponentsUtil.addKeySelectionManager(tabPanel);
 		// Add focus listeners to the text fields
 		ComponentsUtil.addTextFieldsFocusListners(this);		

		} catch (SQLException ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure with a message and focus on that
	 * field; only then does it open a transaction. A checked SQLException leaves the method
	 * unchecked through sneakyThrow.
	 */
	@Override
	protected final void save() {
		try {
		
		// 0 means no id yet. For a new company it is replaced by the generated key after the
		// insert.
		int company_id = context.getText().equals("")?0:Integer.parseInt(context.getText());
		
		if ("".equals(nameField.getText().trim())){
			MessageBox.showMessage(this, 
					PURPURCC.resources.getString("error.table.emptyfield", 
							nameLabel.getText()),
					PURPURCC.resources.getString("noms.companydetails.title"),
							4, 0);
			nameField.requestFocus();
			return;	
		}
		
		if ("".equals(bulstatField.getText().trim())){
			MessageBox.showMessage(this, 
					PURPURCC.resources.getString("error.table.emptyfield", 
							bulstatLabel.getText()),
					PURPURCC.resources.getString("noms.companydetails.title"),
							4, 0);
			bulstatField.requestFocus();
			return;	
		}
		
		// Rejects a trimmed bulstat whose length is not 9, such as an 8-character entry. The guard
		// above has already ruled out an empty one.
		if (bulstatField.getText().trim().length()>0 
				&& bulstatField.getText().trim().length()!=9){
			MessageBox.showMessage(this, 
					PURPURCC.resources.getString("noms.company.table.bulstat.error", 
							bulstatLabel.getText()),
					PURPURCC.resources.getString("noms.companydetails.title"),
							4, 0);
			bulstatField.requestFocus();
			return;	
		}
		
		// Only a changed bulstat is looked up, so an unchanged record does not find itself and
		// fail.
		if (!originalBulstat.equals(bulstatField.getText().trim())
				&&isBulstatTaken(bulstatField.getText().trim())) {
			MessageBox.showMessage(this, 
					PURPURCC.resources.getString("noms.company.table.bulstat.unique", 
							bulstatLabel.getText()),
					PURPURCC.resources.getString("noms.companydetails.title"),
							4, 0);
			bulstatField.requestFocus();
			return;	
		}
		
		if ("".equals(addressField.getText().trim())){
			MessageBox.showMessage(this,
					PURPURCC.resources.getString("error.table.emptyfield"
							,addressLabel.getText()), 
							PURPURCC.resources.getString("noms.companydetails.title"),
							4, 0);
			addressField.requestFocus();
			return;
		}
		
		if ("".equals(responsiblePersonField.getText().trim())){
			MessageBox.showMessage(this,
					PURPURCC.resources.getString("error.table.emptyfield"
							,responsiblePersonLabel.getText()), 
							PURPURCC.resources.getString("noms.companydetails.title"),
							4, 0);
			responsiblePersonField.requestFocus();
			return;
		}
		
		try {
			// Auto-commit is off so the write and the commit act as one unit. The finally below
			// turns it back on.
			connection.setAutoCommit(false);
			// An unedited existing record skips the write but still commits and closes.
			if(dirty || context.getText().equals("")) {
				
				String query = "";
				
				if (context.getText().equals(""))
					query = "INSERT INTO companies" +
						  "   (name, bulstat, address, responsible_person) " +
						  " VALUES(?, ?, ?, ?)";
				else
					query ="UPDATE companies" +
							" SET " +
							"  name = ?, " +
							" bulstat = ?, " +
							" address = ?, " +
							" responsible_person = ? " +
							"  WHERE company_id = ? ";
				
				// RETURN_GENERATED_KEYS lets the insert read back the new company_id.
				statement = connection.prepareStatement(query, java.sql.Statement.RETURN_GENERATED_KEYS);
				try{
					// The four text parameters sit in the same places in both statements. The
					// update's fifth placeholder is the WHERE id, set below.
					int i = 1;					
					
					statement.setString(i++, nameField.getText().trim());
					statement.setString(i++, bulstatField.getText().trim());
					statement.setString(i++, addressField.getText().trim());
					statement.setString(i++, responsiblePersonField.getText().trim());
					
					if (context.getText().equals("")) {
						int count = statement.executeUpdate();
                        if ( count > 0 ) {
                            // Reads the key the insert generated.
                            ResultSet keys = statement.getGeneratedKeys();
                            // When count > 0 this reads one key row and takes its first column as
                            // the new id.
                            keys.next();
                            company_id = keys.getInt(1);
                            System.out.println("Успешно въведен юридически клиент с ID " + company_id);
                        }	
					} else {
						statement.setInt(i++, company_id);
						statement.executeUpdate();
					}
					
				} finally {
					statement.close();
				}
			}
			
			connection.commit();
			this.ready = false;
			// The context carries back the saved name, and for a new company also its id text.
			this.context.setFullText(nameField.getText());
			
			// The context is still empty only for a new record, so an existing id is never
			// overwritten.
			if(this.context.getText().equals(""))
				this.context.setText(String.valueOf(company_id));
			
			this.setVisible(false);
		} catch (SQLException ex) {
			// On a database error the transaction is rolled back and the details are shown. The
			// exception is then rethrown, and the outer catch passes it on unchecked.
			DatabaseModule.handleError(this, ex);
			connection.rollback();
			DBRoutines.getInternalEC(ex.getErrorCode(), PURPURCC.config.getDbmsType());
			ex.printStackTrace();
			
			MessageBox.showDetailedMessage(this,
                    PURPURCC.resources.getString("error.generalerror"),
                    this.getTitle(),
                    ex.getMessage(),
                    4,
                    0);
			
			throw ex;
		} finally {
			// Runs after a commit and after a rethrow alike, so the shared connection always
			// returns to auto-commit.
			connection.setAutoCommit(true);
		}

		} catch (SQLException ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Setting a new document leaves listeners on the old one behind, so the dirty listener is
	 * added after setDocument.
	 */
	private void configureField(JTextComponent component, int maxSize, boolean required) {
		
		component.setBackground(MainFrame.inputBackground);
				
		component.setDocument(new CharLimitedDocument(maxSize));
		
		component.getDocument().addDocumentListener(this.documentListener);
	}

	/**
	 * Returns true if any companies row already has this bulstat, including the record being
	 * edited. That is why save calls it only for a changed value.
	 */
	private boolean isBulstatTaken(String bulstat) throws SQLException {
		
		PreparedStatement statement = null;
		try {
			String query = 
				" SELECT " +
				"        cl.company_id " +
				"   FROM " +
				"        companies cl" +
				"  WHERE cl.bulstat = ? ";

			statement = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, bulstat);
			ResultSet result;
			if ((result = statement.executeQuery()).next()) {
				return true;
			}
		} finally {
			if (statement != null)
				statement.close();
		}
		
		return false;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception is thrown unchanged.
		// Callers write throw sneakyThrow(ex), so the compiler sees that the statement ends there.
		throw (T) thrown;
	}

}
