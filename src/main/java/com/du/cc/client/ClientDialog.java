/*
 * Shows a dialog for creating or editing one row of the clients table. Both constructors call
 * buildLayout, which puts a length-limited document on each field and attaches one shared change
 * listener. When the context id is not empty, buildLayout also loads that row into the fields and
 * records its egn. It then clears the modified flag and disables OK, so that only later user edits
 * count as changes. save validates the fields and then inserts or updates inside one transaction.
 * It then writes the name, and for a new row the generated id, back into the context and hides the
 * dialog.
 */
package com.du.cc.client;

import com.app.ui.base.BaseDialog;
import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.event.DocumentListener;

import lombok.SneakyThrows;

public final class ClientDialog extends BaseDialog
{
    private javax.swing.JLabel fnameLabel = new javax.swing.JLabel();
    public javax.swing.JTextField fnameField = new javax.swing.JTextField();
    private javax.swing.JLabel mnameLabel = new javax.swing.JLabel();
    public javax.swing.JTextField mnameField = new javax.swing.JTextField();
    private javax.swing.JLabel lnameLabel = new javax.swing.JLabel();
    public javax.swing.JTextField lnameField = new javax.swing.JTextField();
    private javax.swing.JLabel egnLabel = new javax.swing.JLabel();
    public javax.swing.JTextField egnField = new javax.swing.JTextField();
    private javax.swing.JLabel cardDateLabel = new javax.swing.JLabel();
    public javax.swing.JTextField cardDateField = new javax.swing.JTextField();
    private javax.swing.JLabel cardPlaceLabel = new javax.swing.JLabel();
    public javax.swing.JTextField cardPlaceField = new javax.swing.JTextField();
    private javax.swing.JLabel cardNumLabel = new javax.swing.JLabel();
    public javax.swing.JTextField cardNumField = new javax.swing.JTextField();
    private javax.swing.JLabel addressLabel = new javax.swing.JLabel();
    public javax.swing.JTextField addressField = new javax.swing.JTextField();

    /**
     * Set to true by ClientFieldListener on any document change. For an existing client, save
     * writes to the database only when this is true; a new client (empty context id) is always
     * inserted.
     */
    boolean modified = false;
    /**
     * The egn as loaded from the database, or empty for a new client or a missing row. save runs
     * the uniqueness query only when the field differs from this, so an unchanged record is not
     * reported as a duplicate of itself.
     */
    private String originalEgn = "";
    /**
     * One listener instance is shared by every field, so an edit in any field marks the whole form
     * as changed.
     */
    private DocumentListener changeListener = new ClientFieldListener(this);
    /**
     * Holds the INSERT or UPDATE statement that save prepares; save closes it in its own finally
     * block.
     */
    private PreparedStatement statement = null;

    /**
     * buildLayout runs before pack, so pack sizes the dialog from the preferred size of 400x370
     * that buildLayout sets last. Example: a 1000x800 parent at (100,50) places the dialog at
     * ((1000-400)/2+100, (800-370)/2+50) = (400, 265).
     */
    public ClientDialog (MainFrame parentFrame, Connection connection,
            TruncatedText context)
    {
        super(parentFrame,connection, context,
                PURPURCC.resources.getString("noms.clientdetails.title"));

        buildLayout();
        this.pack();

        // Makes AWT deliver window events to this component's processWindowEvent even when no
        // WindowListener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Center the window
        Dimension frameSize = this.getPreferredSize();
        Dimension parentSize = parentFrame.getSize();
        Point     loc        = parentFrame.getLocation();
        this.setLocation(
                (parentSize.width - frameSize.width) / 2 + loc.x,
                (parentSize.height - frameSize.height) / 2 + loc.y);
    }

    /**
     * Same construction and centering as the MainFrame constructor, for a MainWindow parent.
     */
    public ClientDialog (MainWindow parentFrame, Connection connection,
            TruncatedText context)
    {
        super(parentFrame,connection, context,
                PURPURCC.resources.getString("noms.clientdetails.title"));

        buildLayout();
        this.pack();

        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Center the window
        Dimension frameSize = this.getPreferredSize();
        Dimension parentSize = parentFrame.getSize();
        Point     loc        = parentFrame.getLocation();
        this.setLocation(
                (parentSize.width - frameSize.width) / 2 + loc.x,
                (parentSize.height - frameSize.height) / 2 + loc.y);
    }

    /**
     * Prepares the layout of the interface.
     */
    @SneakyThrows
    private void buildLayout() {
    /* Заглавие на таба с формата*/
        tabs.setTitleAt(0, PURPURCC.resources.getString("noms.clientdetails.details"));
        // The rows use gridy values 0, 1, 5, 10 … 35. GridBagLayout gives no height to row indices
        // that have no component, so the gaps only fix the order and add no empty space.
        tabPanel.setLayout(new GridBagLayout());

    /* Инициализация на етикетите */
        fnameLabel.setText(PURPURCC.resources.getString("noms.client.table.fname"));
        mnameLabel.setText(PURPURCC.resources.getString("noms.client.table.mname"));
        lnameLabel.setText(PURPURCC.resources.getString("noms.client.table.lname"));
        egnLabel.setText(PURPURCC.resources.getString("noms.client.table.egn"));
        cardNumLabel.setText(PURPURCC.resources.getString("noms.client.table.cardnum"));
        cardDateLabel.setText(PURPURCC.resources.getString("noms.client.table.carddate"));
        cardPlaceLabel.setText(PURPURCC.resources.getString("noms.client.table.cardplace"));
        addressLabel.setText(PURPURCC.resources.getString("noms.client.table.address"));
        
    /*  Настройване на входните полета*/
        egnField.setDocument(new DecimalDocument(10, egnField, false));
        // The limit of 10 matches the exact egn length that save requires. The listener is
        // attached after setDocument because listeners on the replaced document would no longer
        // see edits.
        egnField.getDocument().addDocumentListener(changeListener);

        // Only first and last name are marked mandatory through configureField. egn gets the
        // mandatory colour on the next line because it uses a DecimalDocument instead of
        // configureField.
        configureField(fnameField, 20, true);
        configureField(mnameField, 20, false);
        configureField(lnameField, 20, true);
        egnField.setBackground (MainFrame.mandatoryColor);

        egnField.setDocument(new DecimalDocument(10, egnField, false));
        egnField.getDocument().addDocumentListener(changeListener);

        // A length of 10 fits the dd.MM.yyyy form used when the date is loaded: two-digit day and
        // month, a four-digit year and two dots.
        configureField(cardNumField, 20, false);
        configureField(cardDateField, 10, false);
        configureField(cardPlaceField, 30, false);
        configureField(addressField, 80, false);

        //2. Ако вписване е за промяна:  зарежда данните от таблицата в текстовете полета.
        
        if (!context.getId().equals(""))
        {
            //атрибутите на клиента, когото искаме да променим

            int clientId  = Integer.parseInt(context.getId());
            // This local statement shadows the field, so the field that save uses is not touched
            // by the load.
            PreparedStatement statement = null;

            // Closing the statement in finally also closes its result set, on both success and
            // failure.
            try{
                // Заявка за данните
                statement =    connection.prepareStatement(" SELECT " +
                                                "        cl.client_id, " +
                                                "        cl.fname, " +
                                                "        cl.mname, " +
                                                "        cl.lname, " +
                                                "        cl.egn, " +
                                                "        cl.cardnum, " +
                                                "        cl.carddate, " +
                                                "        cl.cardplace, " +
                                                "        cl.address " +
                                                "   FROM " +
                                                "        clients cl " +
                                                " WHERE cl.client_id = ? "
                                                ,ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

                // The id comes from parsing the context id. A non-numeric id would fail before any
                // query runs.
                statement.setInt(1, clientId);

                ResultSet rs = statement.executeQuery();
                // If no row matches, every field and originalEgn stay empty, and the dialog
                // behaves like a new entry except that save issues an UPDATE.
                if (rs.next()){
                    fnameField.setText(rs.getString("fname"));
                    mnameField.setText(rs.getString("mname"));
                    lnameField.setText(rs.getString("lname"));
                    egnField.setText(rs.getString("egn"));
                    // originalEgn is read back from the field, so it holds the text that the
                    // DecimalDocument accepted rather than the raw column value.
                    originalEgn = egnField.getText();
                    cardNumField.setText(rs.getString("cardnum"));

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "dd.MM.yyyy");
                    // A null carddate leaves the field empty. save then sends NULL for the date
                    // instead of failing validation.
                    Date dt = rs.getDate("carddate");

                    if (dt == null){
                        cardDateField.setText("");
                    }
                    else{
                        cardDateField.setText(
                        dateFormat.format(dt));
                    }
                    
                    cardPlaceField.setText(rs.getString("cardplace"));
                    addressField.setText(rs.getString("address"));
                }
            }finally{
                if (statement!= null){
                    statement.close();
                }
            }
        }
//3. Разполага иконката и полетата във формата.
        JLabel icon = new JLabel(PURPURCC.getIcon("client24.gif"));
        // The icon sits alone in row 0, above the first label and field pair.
        tabPanel.add(icon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE
                , new Insets(10, 10, 10, 10), 0, 0));
        // Labels have zero weight and are anchored EAST, so they hug the fields. Fields span two
        // columns with weightx 1.0 and stretch horizontally as the dialog widens.
        tabPanel.add(fnameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(fnameField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(mnameLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(mnameField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(lnameLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(lnameField, new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(egnLabel, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(egnField, new GridBagConstraints(1, 15, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(cardNumLabel, new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(cardNumField, new GridBagConstraints(1, 20, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(cardDateLabel, new GridBagConstraints(0, 25, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(cardDateField, new GridBagConstraints(1, 25, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(cardPlaceLabel, new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(cardPlaceField, new GridBagConstraints(1, 30, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));
        tabPanel.add(addressLabel, new GridBagConstraints(0, 35, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE
                , new Insets(5, 5, 5, 5), 0, 0));
        tabPanel.add(addressField, new GridBagConstraints(1, 35, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                , new Insets(3, 0, 3, 10), 0, 0));

        JLabel springComp;
        springComp = new JLabel();
        // This empty label at gridy 90 has weighty 1.0 and takes all extra vertical space, which
        // keeps the field rows packed at the top.
        tabPanel.add(springComp, new GridBagConstraints(1, 90, 2, 1, 0.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
                , new Insets(0, 0, 0, 0), 0, 0));

        //4. Нулира флага за промяна и задава началния фокус и размер.
            modified = false;
            // Loading values with setText fires the shared listener, which sets modified and
            // enables OK. Resetting both here means only user edits after the load enable saving.
            okButton.setEnabled(false);
            fnameField.requestFocusInWindow();
            // Set before the constructor calls pack, so this is the size that pack and the
            // centering computation use.
            this.setPreferredSize(new Dimension(400, 370));


//5. Добавя възможност за търсене в полета с комбобокс.
        ComponentsUtil.addKeySelectionManager(tabPanel);
//6. Добавя възможност маркиране на текст при преминаване с фокуса в полетата.
        ComponentsUtil.addTextFieldsFocusListners(this);
    }

    /**
     * Validates the input and writes the client data to the database.
     */
    @Override
    @SneakyThrows
    protected final void save()
    {
        // Stays 0 for a new client until the generated key is read after the INSERT.
        int clientId;
        if (context.getId().equals(""))
            clientId = 0;
        else
            clientId = Integer.parseInt(context.getId());

        //правилна валидиране на входните данни
        if ("".equals(fnameField.getText().trim())) {
            // Each failed check shows a message, moves focus to the faulty field and returns, so
            // the dialog stays open with the user's input unchanged.
            MessageBox.showMessage(this, PURPURCC.resources.getString(
                    "error.table.emptyfield", "\"" + fnameLabel.getText() + "\""),
                    PURPURCC.resources.getString("noms.clientdetails.title"),
                    4, 0);

            fnameField.requestFocus();
            return;
        }

        if ("".equals(lnameField.getText().trim())) {
            MessageBox.showMessage(this, PURPURCC.resources.getString(
                    "error.table.emptyfield", "\"" + lnameLabel.getText() + "\""),
                    PURPURCC.resources.getString("noms.clientdetails.title"),
                    4, 0);

            lnameField.requestFocus();
            return;
        }


        if ("".equals(egnField.getText().trim())) {
            MessageBox.showMessage(this, PURPURCC.resources.getString(
                    "error.table.emptyfield", "\"" + egnLabel.getText() + "\""),
                    PURPURCC.resources.getString("noms.clientdetails.title"),
                    4, 0);

            egnField.requestFocus();
            return;
        }

        // egn must be exactly 10 characters after trimming. For example, 9 digits are rejected
        // here, even though they passed the empty check above.
        if (egnField.getText().trim().length() > 0 &&
                egnField.getText().trim().length() != 10) {
            MessageBox.showMessage(this, PURPURCC.resources.getString(
                    "noms.client.table.egn.error", "\"" + egnLabel.getText() + "\""),
                    PURPURCC.resources.getString("noms.clientdetails.title"),
                    4, 0);

            egnField.requestFocus();
            return;
        }

        // For a new client originalEgn is empty, so a non-empty egn is always checked against
        // existing rows.
        if (!originalEgn.equals(egnField.getText().trim())){
            if (this.egnExists(egnField.getText().trim())) {
                MessageBox.showMessage( this, PURPURCC.resources.getString(
                        "noms.client.table.egn.unique", "\"" + egnLabel.getText() + "\""),
                        PURPURCC.resources.getString("noms.clientdetails.title"),
                        4, 0 );
            
                egnField.requestFocus();
                return;
            }
        }

        // The trimmed text is written back into the field, so later checks and the year substring
        // all work on the trimmed value.
        cardDateField.setText(cardDateField.getText().trim());
        
        // An empty card date is allowed and skips every date check.
        if (!"".equalsIgnoreCase(cardDateField.getText())) {
            try {
                // Any exception thrown by these checks, including a failed year parse, lands in
                // the catch below and shows the invalid-date message.
                if (! com.isydc.util.DateTools.isValidDate(cardDateField.getText())){
                    throw new Exception();
                }

                com.isydc.util.DateTools.getDate(
                        PURPURCC.resources.getString("dateformat.pattern.short"),cardDateField.getText());
                // The last four characters are read as the year. For example, text ending in 1700
                // gives 1700, which is below 1753 and rejected with its own message.
                if (Integer.parseInt(cardDateField.getText().substring(
                        cardDateField.getText().length() - 4,
                        cardDateField.getText().length())) < 1753) {
                    tabs.setSelectedIndex(0);
                    MessageBox.showMessage(this, PURPURCC.resources.getString(
                            "error.date.sqlerr", cardDateLabel.getText()),
                            PURPURCC.resources.getString("noms.clientdetails.title"),
                            4, 0);
                    cardDateField.requestFocus();
                    return;
                }
            } catch (Exception e4) {
                tabs.setSelectedIndex(0);
                MessageBox.showMessage(this, PURPURCC.resources.getString(
                        "noms.clientdetails.invaliddate", cardDateLabel.getText(),
                        PURPURCC.resources.getString(
                        "dateformat.pattern.short.languagespecific")),
                        PURPURCC.resources.getString("noms.clientdetails.title"),
                        4, 0);

                cardDateField.requestFocus();
                return;
            }
        }

        //инициализация на заявка в БД и задаване параметрите, необходимо е да уточним е дали става въпрос за  нов клиент или редакция на съществуващ клиент
        try {
            // With auto-commit off, the write and the commit below form one transaction. The
            // finally block restores auto-commit on every path.
            connection.setAutoCommit(false);
            // An existing client with no edits skips the write entirely. The transaction is still
            // committed and the dialog still closes.
            if (this.modified || context.getId().equals("")){

                String SQL;
                // An empty context id selects INSERT; otherwise an UPDATE keyed by client_id,
                // which takes a ninth parameter.
                if (context.getId().equals("")) {
                    SQL = "INSERT INTO clients  " +
                            " (fname, " +
                            " mname, " +
                            " lname, " +
                            " egn, " +
                            " cardnum," +
                            " carddate, " +
                            " cardplace, " +
                            " address " +
                            " ) " +
                            " VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
                }
                else {
                    SQL = "UPDATE clients " +
                            "SET  " +
                            " fname = ?, " +
                            " mname = ?, " +
                            " lname = ?, " +
                            " egn = ?, " +
                            " cardnum = ?," +
                            " carddate = ?, " +
                            " cardplace = ?, " +
                            " address = ? " +
                            "  WHERE client_id = ? ";
                }
                // RETURN_GENERATED_KEYS lets the INSERT branch read the new client_id afterwards.
                statement = connection.prepareStatement(SQL, java.sql.Statement.RETURN_GENERATED_KEYS);
                
                try{
                    statement.setString(1, fnameField.getText().trim());
                    // An empty middle name is stored as NULL rather than as an empty string.
                    if (!"".equals(mnameField.getText().trim())) {
                        statement.setString(2, mnameField.getText().trim());
                    }
                    else {
                        statement.setNull(2, java.sql.Types.VARCHAR);
                    }
                
                    statement.setString(3, lnameField.getText().trim());
                
                    if (!"".equals(egnField.getText().trim())) {
                        statement.setString(4, egnField.getText().trim());
                    }
                    else {
                        statement.setNull(4, java.sql.Types.VARCHAR);
                    }
                
                    // The card number is sent as the trimmed text, so an empty field stores an
                    // empty string, not NULL.
                    statement.setString(5, cardNumField.getText().trim());
        
                    // Stays null when the date field is empty, so column 6 receives NULL.
                    // Otherwise it is parsed again from the field text.
                    Date temp_second_date = null;
                    if (!"".equalsIgnoreCase(cardDateField.getText())) {
                        try {
                            if (! com.isydc.util.DateTools.isValidDate(cardDateField.getText())){ 
                                    throw new Exception(); 
                                }

                            temp_second_date = com.isydc.util.DateTools.getDate(
                                PURPURCC.resources.getString("dateformat.pattern.short"),
                                cardDateField.getText());

                            if (Integer.parseInt(cardDateField.getText().substring(
                                    cardDateField.getText().length() - 4,
                                    cardDateField.getText().length())) < 1753) {

                                tabs.setSelectedIndex(0);
                                MessageBox.showMessage(this, PURPURCC.resources.getString(
                                        "error.date.sqlerr", cardDateLabel.getText()),
                                        PURPURCC.resources.getString("security.caption"),
                                        4, 0);
                                
                                cardDateField.requestFocus();
                                return;
                            }
                        } catch (Exception e3) {
                            MessageBox.showMessage(this, PURPURCC.resources.getString(
                                    "competition.compdetails.invaliddata", 
                                    cardDateLabel.getText(),
                                    PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")),
                                    PURPURCC.resources.getString("security.caption"),
                                    4, 0);
                            
                            cardDateField.requestFocus();
                            return;
                        }
                    }
                
                    statement.setDate(6, temp_second_date);
                    statement.setString(7, cardPlaceField.getText().trim());
                    statement.setString(8, addressField.getText().trim());

                    // After a successful INSERT, the first generated key replaces clientId, so the
                    // context below receives the real id.
                    if (context.getId().equals(""))
                    {
                        int rowcount = statement.executeUpdate();
                        if (rowcount > 0)
                        {
                            ResultSet rs = statement.getGeneratedKeys();
                            rs.next();
                            clientId = rs.getInt(1);
                            System.out.println("Успешно въведен клиент с ID " + clientId);
                        }
                    }
                    else
                    {
                        // Parameter 9 exists only in the UPDATE text, so it is bound only on this
                        // branch.
                        statement.setInt(9, clientId);
                        statement.executeUpdate();
                    }
                }
                finally{
                    // The statement is closed whether binding or execution succeeds or throws.
                    statement.close();
               }
            }
            // Reached both after a write and when an unchanged existing client skipped it.
            connection.commit();
            ready = false;

          //запазва в контекста името на клиента, а за нов клиент и идентификатора му
            context.setName(fnameField.getText());
            if (context.getId().equals(""))
            {
                // A new client's generated id is written back, so the caller can identify the
                // inserted row.
                context.setId(String.valueOf(clientId));
            }

            // Hiding the dialog happens only after a successful commit. Validation returns and SQL
            // errors leave it open.
            setVisible(false);

        }catch(SQLException e){
            DatabaseModule.handleError(this, e);
            connection.rollback();
            DBRoutines.getInternalEC(
                            e.getErrorCode(),
                            PURPURCC.config.getDbmsType() );
            e.printStackTrace();

            MessageBox.showDetailedMessage(
                    this, PURPURCC.resources.getString("error.generalerror"),
                    this.getTitle(), e.getMessage(),
                    4, 0 );
            throw  e;
        }finally{
          // Runs on success, on failure and on the early returns inside the try, so the shared
          // connection is left in auto-commit mode.
          connection.setAutoCommit(true);

        }
    }

    /**
     * Replacing the document drops any listeners on the old one, so the change listener must be
     * added after setDocument, as it is here.
     */
    private void configureField(javax.swing.text.JTextComponent field,
                                int maxLen, boolean mandatory)
    {
        if (mandatory)
            field.setBackground(MainFrame.mandatoryColor);

        field.setDocument(new CharLimitedDocument(maxLen));
        
        field.getDocument().addDocumentListener(changeListener);
    }
    
    /**
     * Returns true if any row has this egn, including the client's own row. That is why save calls
     * it only when the egn has changed.
     */
    private boolean egnExists(String egn) throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement
                (" SELECT " + 
                "        cl.client_id " +  
                "   FROM " + 
                "        clients cl " + 
                " WHERE cl.egn = ? " ,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, egn);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (statement != null)
                statement.close();
        }
    }
}
