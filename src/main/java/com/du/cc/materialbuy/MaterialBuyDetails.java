/*
 * Shows a dialog for entering or editing one material purchase: account number, date, material,
 * quantity, unit price, a seller client, an optional separate owner, and car details with a
 * certificate number when the chosen material is flagged as a vehicle. initComponents reads the
 * next free numbers from MATERIALS_BUY_NUMBER_ACCOUNTS and fills the client and material combos.
 * It then lays out the tabs and, when the context holds a record id, loads that purchase joined
 * with its car row. save checks the fields one at a time and stops at the first problem.
 * Otherwise, in a single transaction, it writes materials_buy, inserts or updates
 * materials_buy_car, and advances whichever number counters were used. Throughout the class an
 * empty record id in the context marks a new record, and the connection, context, tabs and OK
 * button are inherited from the base dialog.
 */
package com.du.cc.materialbuy;

import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseDialog;
import com.ui.input.util.CodedItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.DecimalDocument;
import com.ui.input.util.SearchableComboBox;
import com.ui.input.util.TruncatedText;
import com.isydc.db.DBRoutines;
import com.isydc.util.CharLimitedDocument;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.DateTools;
import com.isydc.util.MessageBox;
import com.isydc.util.StrUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import lombok.SneakyThrows;

/**
 * Every listener object built in initComponents is given this dialog instance, so several fields
 * are public or package-visible rather than private.
 */
public final class MaterialBuyDetails extends BaseDialog {
    /**
     * Only one of mainFrame and mainWindow is set, depending on which constructor ran.
     * isStandalone tests mainFrame for null to choose the parent window for error dialogs.
     */
    MainFrame mainFrame;
    MainWindow mainWindow;
    private JLabel numberAccountLabel = new JLabel();
    public JTextField accountNumberField = new JTextField();
    private JLabel dateCreatedLabel = new JLabel();
    public JLabel dateLabel = new JLabel();
    private JLabel measureLabel = new JLabel();
    public JLabel measureValueLabel = new JLabel();
    private JLabel quantityLabel = new JLabel();
    public JTextField quantityField = new JTextField();
    private JLabel unitPriceLabel = new JLabel();
    public JTextField unitPriceField = new JTextField();
    private JLabel priceLabel = new JLabel();
    public JLabel priceValueLabel = new JLabel();
    private JLabel taxLabel = new JLabel();
    public JLabel taxValueLabel = new JLabel();
    private JLabel materialLabel;
    public SearchableComboBox materialCombo;
    public JCheckBox nextAccountCheck;
    public JCheckBox newAccountCheck;
    private JLabel carAccountLabel = new JLabel();
    private JLabel carCertificateValueLabel = new JLabel();
    JPanel carPanel;
    private JLabel carTypeLabel = new JLabel();
    private JTextField carTypeField = new JTextField();
    private JLabel carBrandLabel = new JLabel();
    private JTextField carBrandField = new JTextField();
    private JLabel carModelLabel = new JLabel();
    private JTextField carModelField = new JTextField();
    private JLabel carColorLabel = new JLabel();
    private JTextField carColorField = new JTextField();
    private JLabel regNumberLabel = new JLabel();
    private JTextField regNumberField = new JTextField();
    private JLabel frameNumberLabel = new JLabel();
    private JTextField frameNumberField = new JTextField();
    private JLabel engineNumberLabel = new JLabel();
    private JTextField engineNumberField = new JTextField();
    public JCheckBox carNextAccountCheck;
    public JCheckBox carAccountCheck;
    private JPanel sellerPanel;
    private JLabel clientLabel;
    public SearchableComboBox clientCombo;
    private JButton addClientButton;
    JCheckBox ownerCheck;
    private JLabel egnLabel = new JLabel();
    public JTextField egnField = new JTextField();
    private JButton egnSearchButton;
    private JLabel cardNumLabel = new JLabel();
    public JTextField cardNumField = new JTextField();
    private JButton cardSearchButton;
    JPanel ownerPanel;
    private JLabel ownerNameLabel;
    public SearchableComboBox ownerCombo;
    private JButton addOwnerButton;
    private JLabel ownerEgnLabel = new JLabel();
    public JTextField ownerEgnField = new JTextField();
    private JButton ownerEgnSearchButton;
    private JLabel ownerCardLabel = new JLabel();
    public JTextField ownerCardField = new JTextField();
    private JButton ownerCardSearchButton;
    /**
     * Pieces of the regular expression that save uses to check the quantity and unit price text.
     * amountPattern joins the prefix, the locale's decimal separator and the suffix.
     */
    private String numberPatternPrefix;
    private String decimalSeparator;
    private String numberPatternSuffix;
    private String amountPattern;
    /**
     * Next number from counter 2, zero-padded to seven digits. It is the text of newAccountCheck
     * and one of the two unused numbers save accepts, and it is cleared after a successful save.
     */
    String nextAccountNumber = "";
    /**
     * Next number from counter 1, without padding. It is the text of nextAccountCheck and the
     * other unused number save accepts.
     */
    String nextAccountNumberAlt = "";
    /**
     * Set to true by checkExistingAccount when the entered number already has a row. save resets
     * it first, so a true value left over from an earlier attempt cannot let an unknown number
     * through.
     */
    private boolean accountExists = false;
    /**
     * Copied from the constructor flag. For a new record it decides which account checkbox is
     * shown and preselected: true picks the padded number, false the unpadded one.
     */
    private boolean newRecord = true;
    /**
     * Next car certificate numbers: the padded one comes from counter 4 and the plain one (the Alt
     * field) from counter 3, loaded by loadCarAccountNumbers.
     */
    private String nextCarAccountNumber = "";
    private String nextCarAccountNumberAlt = "";
    /**
     * For an existing record, save writes nothing unless this is true. It is set back to false
     * after the loaded values are placed in the fields.
     */
    boolean modified = false;
    /**
     * These listener instances are shared across many fields. accountDocListener goes on the
     * account, quantity and unit price fields and on every field passed to setupLimitedField.
     * amountDocListener goes only on quantity and unit price.
     */
    private FocusListener accountFocusListener = new FieldFocusListener(this);
    private DocumentListener accountDocListener = new FieldChangeListener(this);
    private DocumentListener amountDocListener = new FormRefreshListener(this);
    /**
     * Statement reused by save for each SQL step. Each step closes it before preparing the next
     * one.
     */
    private PreparedStatement currentStatement = null;

    /**
     * Builds the components before pack, so the 430 by 420 preferred size set at the end of
     * initComponents is what pack uses. It then centres the dialog over the owner. For an owner at
     * (100, 50) sized 1000 by 800, x = (1000 - 430) / 2 + 100 = 385 and y = (800 - 420) / 2 + 50 =
     * 240.
     */
    public MaterialBuyDetails(MainFrame owner, Connection con, TruncatedText tt, boolean isboughtMaterial) {
        super(owner, con, tt, PURPURCC.resources.getString("noms.materialbuydetails.title"));
        Boolean.valueOf(Boolean.getBoolean("version.lite"));
        this.mainFrame = owner;
        // newRecord must be set before initComponents runs, because that method reads it to choose
        // the visible account checkbox.
        newRecord = isboughtMaterial;
        initComponents();
        pack();
        // 64 is the value of AWTEvent.WINDOW_EVENT_MASK, so window events reach processWindowEvent
        // even when no window listener is registered.
        enableEvents(64);
        Dimension size_this = getPreferredSize();
        Dimension size_mainframe = owner.getSize();
        Point loc_mainframe = owner.getLocation();
        setLocation((size_mainframe.width - size_this.width) / 2 + loc_mainframe.x, (size_mainframe.height - size_this.height) / 2 + loc_mainframe.y);
    }

    /**
     * Same steps as the MainFrame constructor, but it keeps the owner in mainWindow and leaves
     * mainFrame null, so isStandalone returns true.
     */
    public MaterialBuyDetails(MainWindow owner, Connection con, TruncatedText tt, boolean isboughtMaterial) {
        super(owner, con, tt, PURPURCC.resources.getString("noms.materialbuydetails.title"));
        Boolean.valueOf(Boolean.getBoolean("version.lite"));
        this.mainWindow = owner;
        newRecord = isboughtMaterial;
        initComponents();
        pack();
        enableEvents(64);
        Dimension size_this = getPreferredSize();
        Dimension size_owner = owner.getSize();
        Point loc_owner = owner.getLocation();
        setLocation((size_owner.width - size_this.width) / 2 + loc_owner.x, (size_owner.height - size_this.height) / 2 + loc_owner.y);
    }

    /**
     * Builds all tabs and wires the listeners. The account checkboxes are labelled with the
     * numbers read by loadAccountNumbers and loadCarAccountNumbers, so those calls must come
     * before the checkboxes are created. In edit mode it also loads the stored purchase. At the
     * end it disables OK and clears modified, so the dialog opens unchanged.
     */
    @SneakyThrows
    private void initComponents() {
        // The prefix ends in a backslash, so the locale's decimal separator placed between prefix
        // and suffix is matched literally. The pattern allows up to eight integer digits,
        // optionally followed by the separator and one to four decimal digits.
        numberPatternPrefix = "\\d{0,8}(\\";
        numberPatternSuffix = "\\d{1,4}|d{0})";
        // The separator comes from the default locale, for example '.' in English locales and ','
        // in many others. The same separator is used when save parses the amounts.
        DecimalFormatSymbols currencySymbols = new DecimalFormatSymbols();
        decimalSeparator = "" + currencySymbols.getDecimalSeparator();
        amountPattern = numberPatternPrefix + decimalSeparator + numberPatternSuffix;
        tabs.setTitleAt(0, PURPURCC.resources.getString("noms.materialbuydetails.details"));
        tabPanel.setLayout(new GridBagLayout());
        EnableOnChangeListener enable_on_change = new EnableOnChangeListener(this);
        OwnerTabListener griffon_listener = new OwnerTabListener(this);
        EnableOnItemListener enable_on_select = new EnableOnItemListener(this);
        CarTabListener car_detailslistener = new CarTabListener(this);
        FillFieldsFromSelectionListener fill_details_on_select = new FillFieldsFromSelectionListener(this);
        FillSecondaryFieldsListener owner_fill_listener = new FillSecondaryFieldsListener(this);
        RadioSelectionListener radio_listener = new RadioSelectionListener(this);
        // Fills nextAccountNumber and nextAccountNumberAlt. The two checkboxes created just below
        // take those strings as their labels.
        loadAccountNumbers();
        newAccountCheck = new JCheckBox(nextAccountNumber);
        newAccountCheck.setMnemonic(KeyEvent.VK_L);
        newAccountCheck.setSelected(false);
        nextAccountCheck = new JCheckBox(nextAccountNumberAlt);
        nextAccountCheck.setMnemonic(KeyEvent.VK_U);
        nextAccountCheck.setSelected(false);
        // Both account checkboxes share one listener. Only one of the pair is made visible later,
        // depending on newRecord, or neither in edit mode, where the panel holding them is not
        // laid out.
        newAccountCheck.addItemListener(radio_listener);
        nextAccountCheck.addItemListener(radio_listener);
        nextAccountCheck.setVisible(false);
        JLabel icon24_label = new JLabel(PURPURCC.getIcon("materialbuy24.gif"));
        CheckBoxSelectionListener car_number_select = new CheckBoxSelectionListener(this);
        // Same pattern for the car certificate numbers. carAccountCheck shows the padded number
        // from counter 4 and carNextAccountCheck the plain number from counter 3.
        loadCarAccountNumbers();
        carAccountCheck = new JCheckBox(nextCarAccountNumber);
        carAccountCheck.setMnemonic(KeyEvent.VK_K);
        carAccountCheck.setSelected(false);
        carNextAccountCheck = new JCheckBox(nextCarAccountNumberAlt);
        carNextAccountCheck.setMnemonic(KeyEvent.VK_Y);
        carNextAccountCheck.setSelected(false);
        carAccountCheck.addItemListener(car_number_select);
        carNextAccountCheck.addItemListener(car_number_select);
        carNextAccountCheck.setVisible(false);
        JLabel iconCarlabel = new JLabel(PURPURCC.getIcon("materialbuyCar24.gif"));
        numberAccountLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"));
        dateCreatedLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
        measureLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.measure"));
        quantityLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.quantity"));
        taxLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.tax"));
        unitPriceLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.unitprice"));
        priceLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.price"));
        measureValueLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.measure.kg"));
        accountNumberField.setBackground(MainFrame.inputBackground);
        // The document is replaced before listeners are attached, because listeners belong to a
        // document and would be lost if they were added to the field's default document first.
        accountNumberField.setDocument(new DecimalDocument(10, quantityField, false));
        accountNumberField.getDocument().addDocumentListener(accountDocListener);
        accountNumberField.addFocusListener(accountFocusListener);
        // For an existing record the account number is shown but cannot be edited. The same
        // applies to the client combo below.
        if (!context.getRecordId().equals("")) {
            accountNumberField.setEnabled(false);
        }
        // A new record starts with today's date in dd.MM.yyyy. In edit mode this is later
        // overwritten with the stored date, or with blank if none is stored.
        Calendar calendarValue = Calendar.getInstance();
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
        dateLabel.setText(sdf2.format(calendarValue.getTime()));
        quantityField.setBackground(MainFrame.inputBackground);
        // Quantity and unit price are the only fields that also carry amountDocListener, besides
        // the shared accountDocListener.
        quantityField.setDocument(new DecimalDocument(13, quantityField, true));
        quantityField.getDocument().addDocumentListener(accountDocListener);
        quantityField.getDocument().addDocumentListener(amountDocListener);
        unitPriceField.setBackground(MainFrame.inputBackground);
        unitPriceField.setDocument(new DecimalDocument(13, unitPriceField, true));
        unitPriceField.getDocument().addDocumentListener(accountDocListener);
        unitPriceField.getDocument().addDocumentListener(amountDocListener);
        clientLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
        clientCombo = new SearchableComboBox();
        clientCombo.setBackground(MainFrame.inputBackground);
        clientCombo.setPreferredWidth(170, false);
        // Both item listeners are added before loadClients, so they are in place when the combo is
        // filled.
        clientCombo.addItemListener(enable_on_select);
        clientCombo.addItemListener(fill_details_on_select);
        loadClients(clientCombo);
        if (!context.getRecordId().equals("")) {
            clientCombo.setEnabled(false);
        }
        addClientButton = new JButton(PURPURCC.getIcon("clientadd24.png"));
        addClientButton.addActionListener(new AddReportListener(this));
        addClientButton.setPreferredSize(new Dimension(28, 25));
        addClientButton.setToolTipText(PURPURCC.resources.getString("noms.materialbuy.table.clientname.add"));
        // ownerCheck gets a change listener and an item listener. save uses its state to decide
        // whether an owner must be chosen and which id goes into owner_id.
        ownerCheck = new JCheckBox(PURPURCC.resources.getString("noms.materialbuydetails.tabseller.isowner"));
        ownerCheck.addChangeListener(enable_on_change);
        ownerCheck.addItemListener(griffon_listener);
        egnLabel = new JLabel(PURPURCC.resources.getString("noms.client.table.egn"));
        // setupLimitedField gives each of these fields its own length-limited document and the
        // shared change listener. The egn fields take 10 characters and the card fields 20.
        setupLimitedField(egnField, 10, false);
        egnSearchButton = new JButton(PURPURCC.getIcon("go.gif"));
        egnSearchButton.addActionListener(new SelectReportListener(this));
        egnSearchButton.setPreferredSize(new Dimension(28, 25));
        egnSearchButton.setToolTipText(PURPURCC.resources.getString("noms.client.table.egn.search"));
        cardNumLabel = new JLabel(PURPURCC.resources.getString("noms.client.table.cardnum"));
        setupLimitedField(cardNumField, 20, false);
        cardSearchButton = new JButton(PURPURCC.getIcon("go.gif"));
        cardSearchButton.addActionListener(new SelectMatchingCodeAction(this));
        cardSearchButton.setPreferredSize(new Dimension(28, 25));
        cardSearchButton.setToolTipText(PURPURCC.resources.getString("noms.client.table.cardnum.search"));
        materialLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
        materialCombo = new SearchableComboBox();
        materialCombo.setBackground(MainFrame.inputBackground);
        materialCombo.setPreferredWidth(170, false);
        materialCombo.addItemListener(enable_on_select);
        materialCombo.addItemListener(car_detailslistener);
        // The material combo's item listeners are attached before loading. The material list may
        // be long, so up to 22 rows show when it drops down.
        loadMaterials(materialCombo);
        materialCombo.setMaximumRowCount(22);
        ownerNameLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.ownername"));
        ownerCombo = new SearchableComboBox();
        ownerCombo.setBackground(MainFrame.inputBackground);
        ownerCombo.setPreferredWidth(170, false);
        ownerCombo.addItemListener(enable_on_select);
        ownerCombo.addItemListener(owner_fill_listener);
        // The owner combo gets its own copy of the client list from a separate query, so selecting
        // in one combo does not affect the other.
        loadClients(ownerCombo);
        addOwnerButton = new JButton(PURPURCC.getIcon("clientadd24.png"));
        addOwnerButton.addActionListener(new AddItemAction(this));
        addOwnerButton.setPreferredSize(new Dimension(28, 25));
        addOwnerButton.setToolTipText(PURPURCC.resources.getString("noms.materialbuy.table.ownername.add"));
        ownerEgnLabel = new JLabel(PURPURCC.resources.getString("noms.client.table.egn"));
        setupLimitedField(ownerEgnField, 10, false);
        ownerEgnSearchButton = new JButton(PURPURCC.getIcon("go.gif"));
        ownerEgnSearchButton.addActionListener(new SelectByNameAction(this));
        ownerEgnSearchButton.setPreferredSize(new Dimension(28, 25));
        ownerEgnSearchButton.setToolTipText(PURPURCC.resources.getString("noms.client.table.egn.search"));
        ownerCardLabel = new JLabel(PURPURCC.resources.getString("noms.client.table.cardnum"));
        setupLimitedField(ownerCardField, 20, false);
        ownerCardSearchButton = new JButton(PURPURCC.getIcon("go.gif"));
        ownerCardSearchButton.addActionListener(new SelectByCodeAction(this));
        ownerCardSearchButton.setPreferredSize(new Dimension(28, 25));
        ownerCardSearchButton.setToolTipText(PURPURCC.resources.getString("noms.client.table.cardnum.search"));
        carAccountLabel.setText(PURPURCC.resources.getString("noms.material.car.numberaccount"));
        carTypeLabel.setText(PURPURCC.resources.getString("noms.material.car.type"));
        carBrandLabel.setText(PURPURCC.resources.getString("noms.material.car.brand"));
        carModelLabel.setText(PURPURCC.resources.getString("noms.material.car.model"));
        carColorLabel.setText(PURPURCC.resources.getString("noms.material.car.color"));
        regNumberLabel.setText(PURPURCC.resources.getString("noms.material.car.regnumber"));
        frameNumberLabel.setText(PURPURCC.resources.getString("noms.material.car.framenumber"));
        engineNumberLabel.setText(PURPURCC.resources.getString("noms.material.car.enginenumber"));
        // Only the frame number and engine number fields get the input background colour. They are
        // also the only car fields that save requires to be non-empty.
        setupLimitedField(carTypeField, 150, false);
        setupLimitedField(carBrandField, 150, false);
        setupLimitedField(carModelField, 150, false);
        setupLimitedField(carColorField, 100, false);
        setupLimitedField(regNumberField, 20, false);
        setupLimitedField(frameNumberField, 50, true);
        setupLimitedField(engineNumberField, 50, true);
        // GridBagLayout only uses the order of gridy values, and empty rows take no height. So the
        // sparse row numbers here (0, 1, 5, 7, 10, 15 and so on) leave room to insert rows without
        // renumbering.
        GridBagConstraints gridBagConstraints70 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0);
        tabPanel.add(icon24_label, gridBagConstraints70);
        GridBagConstraints gridBagConstraints48 = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, new Insets(5, 5, 13, 5), 0, 0);
        tabPanel.add(numberAccountLabel, gridBagConstraints48);
        JPanel emptyAccountPanel = new JPanel(new GridLayout(1, 1));
        Border emptyAccountBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount.exist"));
        ((TitledBorder) emptyAccountBorder).setTitleJustification(TitledBorder.LEFT);
        emptyAccountPanel.setBorder(emptyAccountBorder);
        emptyAccountPanel.getInsets().left = 0;
        GridBagConstraints gridBagConstraints77 = new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(3, 0, 3, 5), 0, 0);
        tabPanel.add(emptyAccountPanel, gridBagConstraints77);
        GridBagConstraints gridBagConstraints77_1 = new GridBagConstraints(2, 11, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        // emptyAccountPanel uses GridLayout, which places children in the order they are added.
        // The GridBagConstraints passed here do not affect where the field goes.
        emptyAccountPanel.add(accountNumberField, gridBagConstraints77_1);
        // The next-number checkboxes are laid out only for a new record. In edit mode the stored
        // number stays in the disabled field.
        if (context.getRecordId().equals("")) {
            JPanel accountNumbersPanel = new JPanel(new GridLayout(1, 2));
            Border accountNumbersBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount.new"));
            ((TitledBorder) accountNumbersBorder).setTitleJustification(TitledBorder.LEFT);
            accountNumbersPanel.setBorder(accountNumbersBorder);
            accountNumbersPanel.getInsets().left = 0;
            GridBagConstraints gridBagConstraints77_2 = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(3, 0, 3, 5), 0, 0);
            tabPanel.add(accountNumbersPanel, gridBagConstraints77_2);
            GridBagConstraints gridBagConstraints114 = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 10), 0, 0);
            accountNumbersPanel.add(newAccountCheck, gridBagConstraints114);
            GridBagConstraints gridBagConstraints91 = new GridBagConstraints(2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0);
            accountNumbersPanel.add(nextAccountCheck, gridBagConstraints91);
        }
        GridBagConstraints gridBagConstraints49 = new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        tabPanel.add(dateCreatedLabel, gridBagConstraints49);
        GridBagConstraints gridBagConstraints62 = new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        tabPanel.add(dateLabel, gridBagConstraints62);
        GridBagConstraints gridBagConstraints50 = new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        tabPanel.add(materialLabel, gridBagConstraints50);
        GridBagConstraints gridBagConstraints63 = new GridBagConstraints(1, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0);
        tabPanel.add(materialCombo, gridBagConstraints63);

        GridBagConstraints gridBagConstraints51 = new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        tabPanel.add(measureLabel, gridBagConstraints51);
        GridBagConstraints gridBagConstraints52 = new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        tabPanel.add(measureValueLabel, gridBagConstraints52);
        GridBagConstraints gridBagConstraints53 = new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        tabPanel.add(quantityLabel, gridBagConstraints53);
        GridBagConstraints gridBagConstraints54 = new GridBagConstraints(1, 15, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        tabPanel.add(quantityField, gridBagConstraints54);
        GridBagConstraints gridBagConstraints75 = new GridBagConstraints(0, 25, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        tabPanel.add(unitPriceLabel, gridBagConstraints75);
        GridBagConstraints gridBagConstraints76 = new GridBagConstraints(1, 25, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        tabPanel.add(unitPriceField, gridBagConstraints76);
        GridBagConstraints gridBagConstraints55 = new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        tabPanel.add(priceLabel, gridBagConstraints55);
        GridBagConstraints gridBagConstraints56 = new GridBagConstraints(1, 30, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        tabPanel.add(priceValueLabel, gridBagConstraints56);
        GridBagConstraints gridBagConstraints80 = new GridBagConstraints(0, 35, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        tabPanel.add(taxLabel, gridBagConstraints80);
        GridBagConstraints gridBagConstraints81 = new GridBagConstraints(1, 35, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        tabPanel.add(taxValueLabel, gridBagConstraints81);
        JLabel mainFillerLabel = new JLabel();
        // A filler label at row 90 with weighty 1.0 absorbs spare vertical space, keeping the rows
        // above at the top of the tab. The seller, car and owner panels use the same device.
        GridBagConstraints gridBagConstraints57 = new GridBagConstraints(1, 90, 3, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        tabPanel.add(mainFillerLabel, gridBagConstraints57);
        sellerPanel = new JPanel(new GridBagLayout());
        JPanel clientInfoPanel = new JPanel(new GridBagLayout());
        Border clientInfoBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.materialbuydetails.tabseller.clientinfo"));
        TitledBorder titledBorder1 = ((TitledBorder) clientInfoBorder);
        titledBorder1.setTitleJustification(TitledBorder.LEFT);
        clientInfoPanel.setBorder(titledBorder1);
        clientInfoPanel.getInsets().left = 0;
        GridBagConstraints gridBagConstraints82 = new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        clientInfoPanel.add(clientLabel, gridBagConstraints82);
        // A new record gets the egn and card search rows plus an add button next to the client
        // combo. In edit mode only the combo appears, spanning three columns in their place.
        if (context.getRecordId().equals("")) {
            GridBagConstraints gridBagConstraints83 = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
            clientInfoPanel.add(egnLabel, gridBagConstraints83);
            GridBagConstraints gridBagConstraints84 = new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0);
            clientInfoPanel.add(egnField, gridBagConstraints84);
            GridBagConstraints gridBagConstraints85 = new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0);
            clientInfoPanel.add(egnSearchButton, gridBagConstraints85);
            GridBagConstraints gridBagConstraints86 = new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
            clientInfoPanel.add(cardNumLabel, gridBagConstraints86);
            GridBagConstraints gridBagConstraints87 = new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0);
            clientInfoPanel.add(cardNumField, gridBagConstraints87);
            GridBagConstraints gridBagConstraints88 = new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0);
            clientInfoPanel.add(cardSearchButton, gridBagConstraints88);
            GridBagConstraints gridBagConstraints89 = new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0);
            clientInfoPanel.add(clientCombo, gridBagConstraints89);
            GridBagConstraints gridBagConstraints90 = new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0);
            clientInfoPanel.add(addClientButton, gridBagConstraints90);
        } else {
            GridBagConstraints gridBagConstraints89 = new GridBagConstraints(1, 8, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0);
            clientInfoPanel.add(clientCombo, gridBagConstraints89);
        }
        GridBagConstraints gridBagConstraints113 = new GridBagConstraints(0, 18, 3, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        clientInfoPanel.add(ownerCheck, gridBagConstraints113);
        GridBagConstraints gridBagConstraints116 = new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0);
        sellerPanel.add(clientInfoPanel, gridBagConstraints116);
        JLabel clientFillerlabel = new JLabel();
        GridBagConstraints gridBagConstraints117 = new GridBagConstraints(1, 90, 3, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        sellerPanel.add(clientFillerlabel, gridBagConstraints117);
        // Only the seller tab is added to tabs in this method. carPanel and ownerPanel are built
        // below and kept in fields.
        tabs.addTab(PURPURCC.resources.getString("noms.materialbuydetails.tabseller"), sellerPanel);
        carPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints93 = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0);
        carPanel.add(iconCarlabel, gridBagConstraints93);
        // A new record offers the next certificate numbers as checkboxes. An edited record shows
        // the stored certificate number as a read-only label.
        if (context.getRecordId().equals("")) {
            JPanel carNumbersPanel = new JPanel(new GridLayout(1, 2));
            Border carNumbersBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.material.car.numberaccount"));
            ((TitledBorder) carNumbersBorder).setTitleJustification(TitledBorder.LEFT);
            carNumbersPanel.setBorder(carNumbersBorder);
            carNumbersPanel.getInsets().left = 0;
            GridBagConstraints gridBagConstraints100 = new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 5), 0, 0);
            carPanel.add(carNumbersPanel, gridBagConstraints100);
            GridBagConstraints gridBagConstraints98 = new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 10), 0, 0);
            carNumbersPanel.add(carAccountCheck, gridBagConstraints98);
            GridBagConstraints gridBagConstraints99 = new GridBagConstraints(2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0);
            carNumbersPanel.add(carNextAccountCheck, gridBagConstraints99);
        } else {
            GridBagConstraints gridBagConstraints102 = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0);
            carPanel.add(carAccountLabel, gridBagConstraints102);
            GridBagConstraints gridBagConstraints100 = new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 3, 10), 0, 0);
            carPanel.add(carCertificateValueLabel, gridBagConstraints100);
        }
        GridBagConstraints gridBagConstraints92 = new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0);
        carPanel.add(carTypeLabel, gridBagConstraints92);
        GridBagConstraints gridBagConstraints94 = new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 3, 10), 0, 0);
        carPanel.add(carTypeField, gridBagConstraints94);
        GridBagConstraints gridBagConstraints95 = new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        carPanel.add(carBrandLabel, gridBagConstraints95);
        GridBagConstraints gridBagConstraints96 = new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        carPanel.add(carBrandField, gridBagConstraints96);
        GridBagConstraints gridBagConstraints97 = new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        carPanel.add(carModelLabel, gridBagConstraints97);
        GridBagConstraints gridBagConstraints110 = new GridBagConstraints(1, 15, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        carPanel.add(carModelField, gridBagConstraints110);
        GridBagConstraints gridBagConstraints115 = new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        carPanel.add(carColorLabel, gridBagConstraints115);
        GridBagConstraints gridBagConstraints120 = new GridBagConstraints(1, 20, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        carPanel.add(carColorField, gridBagConstraints120);
        GridBagConstraints gridBagConstraints140 = new GridBagConstraints(0, 25, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        carPanel.add(regNumberLabel, gridBagConstraints140);
        GridBagConstraints gridBagConstraints141 = new GridBagConstraints(1, 25, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        carPanel.add(regNumberField, gridBagConstraints141);
        GridBagConstraints gridBagConstraints150 = new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        carPanel.add(frameNumberLabel, gridBagConstraints150);
        GridBagConstraints gridBagConstraints151 = new GridBagConstraints(1, 30, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        carPanel.add(frameNumberField, gridBagConstraints151);
        GridBagConstraints gridBagConstraints160 = new GridBagConstraints(0, 35, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
        carPanel.add(engineNumberLabel, gridBagConstraints160);
        GridBagConstraints gridBagConstraints161 = new GridBagConstraints(1, 35, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0);
        carPanel.add(engineNumberField, gridBagConstraints161);
        JLabel carFillerlabel = new JLabel();
        GridBagConstraints gridBagConstraints58 = new GridBagConstraints(1, 90, 3, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        carPanel.add(carFillerlabel, gridBagConstraints58);
        ownerPanel = new JPanel(new GridBagLayout());
        JPanel ownerInfoPanel = new JPanel(new GridBagLayout());
        Border owenrInfoBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.materialbuydetails.tabowner.ownerinfo"));
        TitledBorder titledBorder2 = ((TitledBorder) owenrInfoBorder);
        titledBorder2.setTitleJustification(TitledBorder.LEFT);
        ownerInfoPanel.setBorder(titledBorder2);
        ownerInfoPanel.getInsets().left = 0;
        GridBagConstraints gridBagConstraints163 = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        ownerInfoPanel.add(ownerEgnLabel, gridBagConstraints163);
        GridBagConstraints gridBagConstraints164 = new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0);
        ownerInfoPanel.add(ownerEgnField, gridBagConstraints164);
        GridBagConstraints gridBagConstraints165 = new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0);
        ownerInfoPanel.add(ownerEgnSearchButton, gridBagConstraints165);
        GridBagConstraints gridBagConstraints166 = new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        ownerInfoPanel.add(ownerCardLabel, gridBagConstraints166);
        GridBagConstraints gridBagConstraints167 = new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0);
        ownerInfoPanel.add(ownerCardField, gridBagConstraints167);
        GridBagConstraints gridBagConstraints168 = new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0);
        ownerInfoPanel.add(ownerCardSearchButton, gridBagConstraints168);
        GridBagConstraints gridBagConstraints169 = new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
        ownerInfoPanel.add(ownerNameLabel, gridBagConstraints169);
        GridBagConstraints gridBagConstraints170 = new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0);
        ownerInfoPanel.add(ownerCombo, gridBagConstraints170);
        GridBagConstraints gridBagConstraints171 = new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0);
        ownerInfoPanel.add(addOwnerButton, gridBagConstraints171);
        GridBagConstraints gridBagConstraints173 = new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0);
        ownerPanel.add(ownerInfoPanel, gridBagConstraints173);
        JLabel ownerFillerlabel = new JLabel();
        GridBagConstraints gridBagConstraints174 = new GridBagConstraints(1, 90, 3, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        ownerPanel.add(ownerFillerlabel, gridBagConstraints174);
        if (!context.getRecordId().equals("")) {
            // The record id must be numeric text, otherwise parseInt throws. The LEFT OUTER JOIN
            // returns the purchase even without a car row, and in that case every car column comes
            // back null.
            int recId = Integer.parseInt(context.getRecordId());
            PreparedStatement statement = null;
            try {
                statement = connection.prepareStatement(" SELECT         m.mat_buy_id,         m.client_id,         m.mat_id,         m.measure,         m.quantity,         m.unit_price,         m.date_created,         m.number_account,         mc.car_id,         mc.type,         mc.brand,         mc.model,         mc.color,         mc.reg_number,         mc.frame_number,         mc.engine_number,         mc.owner_id,         mc.certificate_number_account    FROM         materials_buy m         LEFT OUTER JOIN materials_buy_car mc                 ON (m.mat_buy_id = mc.mat_buy_id)  WHERE m.mat_buy_id = ? ", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                statement.setInt(1, recId);
                ResultSet resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    // The combos are selected by the stored id text. The material must be selected
                    // before isVehicleMaterial is called on the next line.
                    clientCombo.selectItemByText(resultSet.getString("client_id"));
                    materialCombo.selectItemByText(resultSet.getString("mat_id"));
                    // A vehicle purchase loaded for editing cannot change its material.
                    if (isVehicleMaterial()) {
                        materialCombo.setEnabled(false);
                    }
                    measureValueLabel.setText(resultSet.getString("measure"));
                    currencySymbols = new DecimalFormatSymbols();
                    decimalSeparator = "" + currencySymbols.getDecimalSeparator();
                    double doubleQuantity = resultSet.getDouble("quantity");
                    double doubleUnitPriceField = resultSet.getDouble("unit_price");
                    // Stored amounts are shown with exactly four decimals in the default locale.
                    // For example, 2.5 shows as 2.5000, or 2,5000 with a comma separator.
                    DecimalFormat df = new DecimalFormat("0.0000");
                    quantityField.setText(df.format(doubleQuantity));
                    unitPriceField.setText(df.format(doubleUnitPriceField));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                    java.sql.Date input = resultSet.getDate("date_created");
                    // A purchase with no stored date shows a blank date, which save then rejects
                    // as an empty field.
                    if (input == null) {
                        dateLabel.setText("");
                    } else {
                        dateLabel.setText(dateFormat.format(input));
                    }
                    accountNumberField.setText(resultSet.getString("number_account"));
                    carTypeField.setText(resultSet.getString("type"));
                    carBrandField.setText(resultSet.getString("brand"));
                    carModelField.setText(resultSet.getString("model"));
                    carColorField.setText(resultSet.getString("color"));
                    regNumberField.setText(resultSet.getString("reg_number"));
                    frameNumberField.setText(resultSet.getString("frame_number"));
                    engineNumberField.setText(resultSet.getString("engine_number"));
                    ownerCombo.selectItemByText(resultSet.getString("owner_id"));
                    // ownerCheck is cleared when the stored owner equals the seller. It is set
                    // only for a vehicle purchase with a different owner, and otherwise keeps its
                    // initial state.
                    if (ownerCombo.getSelectedText().equals(clientCombo.getSelectedText())) {
                        ownerCheck.setSelected(false);
                    } else if (isVehicleMaterial()) {
                        ownerCheck.setSelected(true);
                    }
                    carCertificateValueLabel.setText(resultSet.getString("certificate_number_account"));
                }
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } else {
            // For a new record exactly one account checkbox is shown and preselected. newRecord
            // true picks the padded counter 2 number; false picks the plain counter 1 number.
            if (newRecord) {
                newAccountCheck.setVisible(true);
                newAccountCheck.setSelected(true);
                nextAccountCheck.setVisible(false);
            } else {
                nextAccountCheck.setVisible(true);
                nextAccountCheck.setSelected(true);
                newAccountCheck.setVisible(false);
            }
        }
        // These resets come after every value above has been placed in the fields, so the dialog
        // opens with OK disabled and modified false.
        modified = false;
        okButton.setEnabled(false);
        accountNumberField.requestFocusInWindow();
        this.setPreferredSize(new Dimension(430, 420));
        ComponentsUtil.addKeySelectionManager(tabPanel);
        ComponentsUtil.addTextFieldsFocusListners(this);
    }

    /**
     * Runs a series of checks and stops at the first failure: it switches to the failing field's
     * tab, shows a message, moves focus there and returns before anything is written. Only when
     * all checks pass does it turn off auto-commit and write. Any SQLException is rolled back,
     * reported and rethrown, and auto-commit is restored in every case.
     */
    @Override
    @SneakyThrows
    protected final void save() {
        // 0 stands for a new record until the insert returns its generated key. An existing
        // record's id is parsed from the context.
        int recordId = 0;
        if (context.getRecordId().equals("")) {
            recordId = 0;
        } else {
            recordId = Integer.parseInt(context.getRecordId());
        }
        if ("".equalsIgnoreCase(accountNumberField.getText())) {
            tabs.setSelectedIndex(0);
            MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", (numberAccountLabel.getText())), getTitle(), 4, 0);
            accountNumberField.requestFocus();
            return;
        }
        accountExists = false;
        // checkExistingAccount returns true whenever it has shown a notice or question, so save
        // stops and lets the user review the dialog. It returns false, letting save continue, when
        // the number is unused or its row has the same client and date as the dialog.
        boolean b = checkExistingAccount();
        if (b) {
            return;
        }
        // A number that is not in the table is accepted only when it equals the padded next number
        // (counter 2) or the unpadded alternative (counter 1).
        if (!accountExists && !nextAccountNumber.equals(accountNumberField.getText()) && !nextAccountNumberAlt.equals(accountNumberField.getText())) {
            tabs.setSelectedIndex(0);
            MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuydetails.notcorrectaccountnumber"), getTitle(), 4, 1);
            accountNumberField.requestFocus();
            return;
        }
        Date createdDate;
        dateLabel.setText(dateLabel.getText().trim());
        if ("".equalsIgnoreCase(dateLabel.getText())) {
            tabs.setSelectedIndex(0);
            MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", (dateCreatedLabel.getText())), getTitle(), 4, 0);
            dateLabel.requestFocus();
            return;
        } else {
            // This placeholder is replaced below once the text passes validation. After that point
            // createdDate is never null.
            createdDate = null;
        }
        if (!"".equalsIgnoreCase(dateLabel.getText())) {
            try {
                // Any failure in this block lands in the catch and shows the invalid-date message.
                // That includes a text DateTools rejects and a text too short for the substring
                // below.
                if (!DateTools.isValidDate(dateLabel.getText())) {
                    throw new Exception();
                }
                createdDate = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateLabel.getText());
                // The year is taken from the last four characters of the text, so 15.03.2024 gives
                // 2024. Years below 1753 get their own message.
                int year = Integer.parseInt(dateLabel.getText().substring((dateLabel.getText().length() - 4), dateLabel.getText().length()));
                if (year < 1753) {
                    tabs.setSelectedIndex(0);
                    MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", (dateCreatedLabel.getText())), getTitle(), 4, 0);
                    dateLabel.requestFocus();
                    return;
                }
            } catch (Exception ex) {
                tabs.setSelectedIndex(0);
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", (dateCreatedLabel.getText()), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")), getTitle(), 4, 0);
                dateLabel.requestFocus();
                return;
            }
        }
        if ("".equals(materialCombo.getSelectedText())) {
            tabs.setSelectedIndex(0);
            MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuydetails.error.material", (materialLabel.getText())), getTitle(), 4, 0);
            materialCombo.requestFocusInWindow();
            return;
        }
        // The trimmed text is written back into the field, so the value parsed and stored later
        // has no surrounding spaces.
        quantityField.setText(quantityField.getText().trim());
        if (!quantityField.getText().equalsIgnoreCase("")) {
            try {
                // A pattern mismatch is thrown as NumberFormatException only to reach the catch
                // below, which shows the invalid-sum message. The unit price check below works the
                // same way.
                if (!StrUtils.isValidInputFormat(quantityField.getText(), amountPattern)) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException ex) {
                tabs.setSelectedIndex(0);
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.invalidsum", (quantityLabel.getText())), getTitle(), 4, 0);
                quantityField.requestFocus();
                return;
            }
        } else {
            tabs.setSelectedIndex(0);
            MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", (quantityLabel.getText())), getTitle(), 4, 0);
            quantityField.requestFocus();
            return;
        }
        unitPriceField.setText(unitPriceField.getText().trim());
        if (!unitPriceField.getText().equalsIgnoreCase("")) {
            try {
                if (!StrUtils.isValidInputFormat(unitPriceField.getText(), amountPattern)) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException ex) {
                tabs.setSelectedIndex(0);
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.invalidsum", (unitPriceLabel.getText())), getTitle(), 4, 0);
                unitPriceField.requestFocus();
                return;
            }
        } else {
            tabs.setSelectedIndex(0);
            MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", (unitPriceLabel.getText())), getTitle(), 4, 0);
            unitPriceField.requestFocus();
            return;
        }
        // A seller is always required. The message reuses the material error key, filled with the
        // client label's text.
        if ("".equals(clientCombo.getSelectedText())) {
            tabs.setSelectedComponent(sellerPanel);
            MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuydetails.error.material", (clientLabel.getText())), getTitle(), 4, 0);
            clientCombo.requestFocusInWindow();
            return;
        }
        // An owner is required only when ownerCheck is both visible and checked. Otherwise the
        // seller's id is stored as the owner.
        if (ownerCheck.isVisible() && ownerCheck.isSelected() && "".equals(ownerCombo.getSelectedText())) {
            tabs.setSelectedComponent(ownerPanel);
            MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuydetails.error.material", (ownerNameLabel.getText())), getTitle(), 4, 0);
            ownerCombo.requestFocusInWindow();
            return;
        }
        if (isVehicleMaterial()) {
            // Certificate checks apply only to new records. In edit mode the certificate number is
            // not chosen again.
            if (context.getRecordId().equals("")) {
                // A visible car checkbox that is not selected means no certificate number has been
                // picked.
                if ((carAccountCheck.isVisible() && !carAccountCheck.isSelected()) || (carNextAccountCheck.isVisible() && !carNextAccountCheck.isSelected())) {
                    tabs.setSelectedComponent(carPanel);
                    MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", (carAccountLabel.getText())), getTitle(), 4, 0);
                    if (carAccountCheck.isVisible()) {
                        carAccountCheck.requestFocus();
                    } else {
                        carNextAccountCheck.requestFocus();
                    }
                    return;
                }
                // checkCarAccount returns true when the chosen certificate number is already
                // stored. It has then relabelled the checkboxes and shown a notice, so the user
                // must pick again.
                boolean t = checkCarAccount();
                if (t) {
                    tabs.setSelectedComponent(carPanel);
                    if (carAccountCheck.isVisible()) {
                        carAccountCheck.requestFocus();
                    } else {
                        carNextAccountCheck.requestFocus();
                    }
                    return;
                }
            }
            // The car fields are trimmed and written back before anything is saved. Only frame and
            // engine numbers must be non-empty after trimming.
            carTypeField.setText(carTypeField.getText().trim());
            carBrandField.setText(carBrandField.getText().trim());
            carModelField.setText(carModelField.getText().trim());
            carColorField.setText(carColorField.getText().trim());
            regNumberField.setText(regNumberField.getText().trim());
            frameNumberField.setText(frameNumberField.getText().trim());
            if ("".equals(frameNumberField.getText().trim())) {
                tabs.setSelectedComponent(carPanel);
                MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", ("\"" + frameNumberLabel.getText() + "\"")), getTitle(), 4, 0);
                frameNumberField.requestFocus();
                return;
            }
            engineNumberField.setText(engineNumberField.getText().trim());
            if ("".equals(engineNumberField.getText().trim())) {
                tabs.setSelectedComponent(carPanel);
                MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", ("\"" + engineNumberLabel.getText() + "\"")), getTitle(), 4, 0);
                engineNumberField.requestFocus();
                return;
            }
        }
        try {
            // Auto-commit is turned off so the purchase row, the car row and the counter updates
            // commit or roll back together.
            connection.setAutoCommit(false);
            // For an existing record with modified false, no SQL runs here. The empty transaction
            // is committed and the dialog closes.
            if (modified || context.getRecordId().equals("")) {
                String query = "";
                if (context.getRecordId().equals("")) {
                    query = "INSERT INTO materials_buy   (client_id,  mat_id,  measure,  quantity,  unit_price,  date_created,  number_account  )  VALUES(?, ?, ?, ?, ?, ?, ?)";
                } else {
                    query = "UPDATE materials_buy SET   client_id = ?,  mat_id= ?,  measure= ?,  quantity= ?,  unit_price= ?,  date_created= ?,  number_account= ?   WHERE mat_buy_id = ? ";
                }
                // Parameters 1 to 7 are bound in the same order for INSERT and UPDATE. Only the
                // UPDATE has an eighth marker, the mat_buy_id in its WHERE clause.
                currentStatement = connection.prepareStatement(query, java.sql.Statement.RETURN_GENERATED_KEYS);
                // The combos' selected text is the id they were loaded with, so client_id and
                // mat_id receive ids, not display names.
                currentStatement.setString(1, clientCombo.getSelectedText());
                currentStatement.setString(2, materialCombo.getSelectedText());
                if (!"".equals(measureValueLabel.getText())) {
                    currentStatement.setString(3, measureValueLabel.getText());
                } else {
                    currentStatement.setNull(3, Types.VARCHAR);
                }
                if (!"".equals(quantityField.getText())) {
                    // DecimalFormat parses using the default locale, which is the same separator
                    // amountPattern accepted. For example, 12,5 in a comma locale becomes 12.5.
                    DecimalFormat format = new DecimalFormat();
                    try {
                        Number number = format.parse(quantityField.getText());
                        double value = number.doubleValue();
                        currentStatement.setDouble(4, value);
                    } catch (ParseException e) {
                    }
                } else {
                    currentStatement.setNull(4, Types.DECIMAL);
                }
                if (!"".equals(unitPriceField.getText())) {
                    DecimalFormat format = new DecimalFormat();
                    try {
                        Number number = format.parse(unitPriceField.getText());
                        double value = number.doubleValue();
                        currentStatement.setDouble(5, value);
                    } catch (ParseException e) {
                    }
                } else {
                    currentStatement.setNull(5, Types.DECIMAL);
                }
                if (createdDate != null) {
                    currentStatement.setDate(6, new java.sql.Date(createdDate.getTime()));
                } else {
                    currentStatement.setNull(6, Types.DATE);
                }
                currentStatement.setString(7, accountNumberField.getText().trim());
                // The generated key becomes the mat_buy_id of the car row and of the record id put
                // into context after commit. When no row is affected, recordId stays 0.
                if (context.getRecordId().equals("")) {
                    // The generated key becomes recordId, which is used as the car row's
                    // mat_buy_id and as the id put into the context after commit. If no row was
                    // inserted, recordId stays 0.
                    int numAffected = currentStatement.executeUpdate();
                    if (numAffected > 0) {
                        ResultSet rs = currentStatement.getGeneratedKeys();
                        rs.next();
                        recordId = rs.getInt(1);
                        System.out.println("Успешно въведен изкупен материал с ID " + recordId);
                    }
                } else {
                    currentStatement.setInt(8, recordId);
                    currentStatement.executeUpdate();
                }
                currentStatement.close();
                if (isVehicleMaterial()) {
                    String query1 = "";
                    // A new purchase always inserts a car row. An edited purchase inserts one only
                    // if the SELECT finds none for its id, and updates the existing row otherwise.
                    boolean insertCar = context.getRecordId().equals("");
                    if (!insertCar) {
                        currentStatement = connection.prepareStatement("SELECT car_id FROM materials_buy_car WHERE mat_buy_id = ?");
                        currentStatement.setInt(1, recordId);
                        insertCar = !currentStatement.executeQuery().next();
                        currentStatement.close();
                    }
                    if (insertCar) {
                        // Both forms have ten markers. In the UPDATE the tenth is the WHERE id, so
                        // an update leaves certificate_number_account as stored.
                        query1 = "INSERT INTO materials_buy_car   (mat_buy_id,  type,  brand,  model,  color,  reg_number,  frame_number,  engine_number, owner_id, certificate_number_account)  VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";
                    } else {
                        query1 = "UPDATE materials_buy_car SET   mat_buy_id = ?,  type= ?,  brand= ?,  model= ?,  color= ?,  reg_number= ?,  frame_number= ?,  engine_number= ?,  owner_id= ?   WHERE mat_buy_id = ? ";
                    }
                    currentStatement = connection.prepareStatement(query1);
                    currentStatement.setInt(1, recordId);
                    if (!"".equals(carTypeField.getText())) {
                        currentStatement.setString(2, carTypeField.getText());
                    } else {
                        currentStatement.setNull(2, Types.VARCHAR);
                    }
                    if (!"".equals(carBrandField.getText())) {
                        currentStatement.setString(3, carBrandField.getText());
                    } else {
                        currentStatement.setNull(3, Types.VARCHAR);
                    }
                    if (!"".equals(carModelField.getText())) {
                        currentStatement.setString(4, carModelField.getText());
                    } else {
                        currentStatement.setNull(4, Types.VARCHAR);
                    }
                    if (!"".equals(carColorField.getText())) {
                        currentStatement.setString(5, carColorField.getText());
                    } else {
                        currentStatement.setNull(5, Types.VARCHAR);
                    }
                    if (!"".equals(regNumberField.getText())) {
                        currentStatement.setString(6, regNumberField.getText());
                    } else {
                        currentStatement.setNull(6, Types.VARCHAR);
                    }
                    if (!"".equals(frameNumberField.getText())) {
                        currentStatement.setString(7, frameNumberField.getText());
                    } else {
                        currentStatement.setNull(7, Types.VARCHAR);
                    }
                    if (!"".equals(engineNumberField.getText())) {
                        currentStatement.setString(8, engineNumberField.getText());
                    } else {
                        currentStatement.setNull(8, Types.VARCHAR);
                    }
                    // With ownerCheck cleared, the seller's id is also stored as the owner.
                    if (!ownerCheck.isSelected()) {
                        currentStatement.setString(9, clientCombo.getSelectedText());
                    } else {
                        currentStatement.setString(9, ownerCombo.getSelectedText());
                    }
                    // New record: the certificate number is the text of whichever car checkbox is
                    // selected, with the padded one checked first. Car row added during an edit:
                    // the certificate is null. Existing car row: the tenth marker is the id.
                    if (context.getRecordId().equals("")) {
                        if (carAccountCheck.isSelected()) {
                            currentStatement.setString(10, carAccountCheck.getText());
                        } else if (carNextAccountCheck.isSelected()) {
                            currentStatement.setString(10, carNextAccountCheck.getText());
                        }
                        currentStatement.execute();
                    } else if (insertCar) {
                        currentStatement.setNull(10, Types.VARCHAR);
                        currentStatement.execute();
                    } else {
                        currentStatement.setInt(10, recordId);
                        currentStatement.executeUpdate();
                    }
                    currentStatement.close();
                }
                // Counters advance only for a new record, and only for the number actually used. A
                // number that already existed in materials_buy matches neither cached value, so no
                // counter changes.
                if (context.getRecordId().equals("")) {
                    if (currentStatement != null) {
                        currentStatement.close();
                    }
                    String nextAccountNumberFinal = "";
                    // The counter is read again inside the transaction and incremented. For
                    // example, a stored 41 becomes 42 for counter 1, and 0000042 for counter 2
                    // after padding.
                    if (nextAccountNumberAlt.equals(accountNumberField.getText())) {
                        currentStatement = connection.prepareStatement("SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =1");
                        ResultSet rs = currentStatement.executeQuery();
                        if (rs.next()) {
                            nextAccountNumberFinal = String.valueOf(rs.getInt("number_account") + 1);
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                        currentStatement = connection.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 1");
                        currentStatement.setString(1, nextAccountNumberFinal);
                        int numAffected = currentStatement.executeUpdate();
                        if (numAffected > 0) {
                            System.out.println("Успешно ъпдейтнат номер на следваща фактура!");
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                    } else if (nextAccountNumber.equals(accountNumberField.getText())) {
                        currentStatement = connection.prepareStatement("SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =2");
                        ResultSet rs = currentStatement.executeQuery();
                        if (rs.next()) {
                            nextAccountNumberFinal = String.valueOf(rs.getInt("number_account") + 1);
                            // Left-pads with zeros to seven characters: "42" gets five zeros. The
                            // incremented value must have at most seven digits, otherwise the
                            // array size is negative and the constructor throws.
                            String hlpString = new String(new char[7 - nextAccountNumberFinal.length()]).replace("\0", "0");
                            nextAccountNumberFinal = hlpString + nextAccountNumberFinal;
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                        currentStatement = connection.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 2");
                        currentStatement.setString(1, nextAccountNumberFinal);
                        int numAffected2 = currentStatement.executeUpdate();
                        if (numAffected2 > 0) {
                            System.out.println("Успешно ъпдейтнат номер на следваща фактура!");
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                    }
                }
                // Runs for every vehicle save that reaches this block. It advances counter 3 when
                // carNextAccountCheck is selected, or counter 4 when carAccountCheck is, testing
                // carNextAccountCheck first.
                if (isVehicleMaterial()) {
                    String nextAccountNumberFinal = "";
                    if (currentStatement != null) {
                        currentStatement.close();
                    }
                    if (carNextAccountCheck.isSelected()) {
                        currentStatement = connection.prepareStatement("SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =3");
                        ResultSet rs = currentStatement.executeQuery();
                        if (rs.next()) {
                            nextAccountNumberFinal = String.valueOf(rs.getInt("number_account") + 1);
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                        currentStatement = connection.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 3");
                        currentStatement.setString(1, nextAccountNumberFinal);
                        int numAffected = currentStatement.executeUpdate();
                        if (numAffected > 0) {
                            System.out.println("Успешно ъпдейтнат номер на следваща фактура!");
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                    } else if (carAccountCheck.isSelected()) {
                        currentStatement = connection.prepareStatement("SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =4");
                        ResultSet rs = currentStatement.executeQuery();
                        if (rs.next()) {
                            nextAccountNumberFinal = String.valueOf(rs.getInt("number_account") + 1);
                            String hlpString = new String(new char[7 - nextAccountNumberFinal.length()]).replace("\0", "0");
                            nextAccountNumberFinal = hlpString + nextAccountNumberFinal;
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                        currentStatement = connection.prepareStatement("UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 4");
                        currentStatement.setString(1, nextAccountNumberFinal);
                        int numAffected2 = currentStatement.executeUpdate();
                        if (numAffected2 > 0) {
                            System.out.println("Успешно ъпдейтнат номер на следваща фактура!");
                        }
                        if (currentStatement != null) {
                            currentStatement.close();
                        }
                    }
                }
            }
            // After the commit, ready is cleared and the context gets the seller's display text.
            // For a new record it also gets the generated id, or 0 if the insert affected no rows.
            connection.commit();
            this.ready = false;
            context.setFullText(clientCombo.getSelectedDisplayText());
            if (context.getRecordId().equals("")) {
                context.setRecordId(String.valueOf(recordId));
            }
            setVisible(false);
        } catch (SQLException sqle) {
            // On a database error it reports through DatabaseModule, rolls back, prints the stack
            // trace, shows the detailed message and rethrows. @SneakyThrows lets the checked
            // SQLException leave a method that does not declare it.
            DatabaseModule.handleError(this, sqle);
            this.connection.rollback();
            DBRoutines.getInternalEC(sqle.getErrorCode(), PURPURCC.config.getDbmsType());
            sqle.printStackTrace();
            MessageBox.showDetailedMessage(this, PURPURCC.resources.getString("error.generalerror"), getTitle(), sqle.getMessage(), 4, 0);
            throw sqle;
        } finally {
            // Auto-commit is restored whether the save committed or the exception is being
            // rethrown.
            this.connection.setAutoCommit(true);
        }
        // The cached next numbers are cleared only after a successful commit. Validation returns
        // and rethrown errors leave them as they were.
        nextAccountNumber = "";
        nextAccountNumberAlt = "";
        nextCarAccountNumber = "";
        nextCarAccountNumberAlt = "";
    }

    /**
     * Replaces the field's document with a CharLimitedDocument of the given length and attaches
     * the shared change listener to that new document. The background colour is applied only when
     * the flag is set.
     */
    private void setupLimitedField(JTextComponent field, int length, boolean setBackground) {
        if (setBackground) {
            field.setBackground(MainFrame.inputBackground);
        }
        field.setDocument(new CharLimitedDocument(length));
        field.getDocument().addDocumentListener(accountDocListener);
    }

    /**
     * Fills the given combo with every client ordered by first name, after removing any existing
     * items. A blank entry comes first. Each entry also carries its egn and card number for later
     * lookups.
     */
    @SneakyThrows
    private void loadClients(SearchableComboBox combo) {
        Statement st = null;
        try {
            st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery(
                    "SELECT        cl.client_id,        cl.fname,        cl.mname,        cl.lname,        cl.egn,        cl.cardnum   FROM        clients cl  ORDER BY cl.fname ");
            combo.removeAllItems();
            // The blank first entry gives the combo a "no client" choice, whose selected text save
            // rejects as missing.
            CompanyItem emptyClient = new CompanyItem();
            emptyClient.setEgn("");
            emptyClient.setCardNumber("");
            combo.addItem(emptyClient);
            while (rs.next()) {
                // Each entry is built from the client id and the three name columns, with egn and
                // card number set separately.
                CompanyItem client = new CompanyItem(rs.getString("client_id"), rs.getString("fname"), rs.getString("mname"), rs.getString("lname"), null, 0);
                client.setEgn(rs.getString("egn"));
                client.setCardNumber(rs.getString("cardnum"));
                combo.addItem(client);
            }
        } finally {
            if (st != null) {
                st.close();
            }
        }
    }

    /**
     * Lists only materials that are active and available to clients, ordered by show_priority from
     * highest, then by code. The combo is emptied first and starts with a blank CodedItem.
     */
    @SneakyThrows
    private void loadMaterials(SearchableComboBox combo) {
        Statement st = null;
        try {
            st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet rs = st.executeQuery("SELECT          mat.mat_id,          mat.mat_name,          mat.mat_code,          mat.dangerous,         mat.isVehicle    "
                    + "FROM          materials mat     WHERE          mat.active = 1          AND  mat.available_client = 1  ORDER BY          mat.show_priority DESC, mat.mat_code ASC");
            combo.removeAllItems();
            combo.addItem(new CodedItem());
            while (rs.next()) {
                CodedItem coded = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"), rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
                // The isVehicle column is stored as the item's flag, which isVehicleMaterial reads
                // to switch the car handling on.
                coded.setFlagged(rs.getBoolean("isVehicle"));
                combo.addItem(coded);
            }
        } finally {
            if (st != null) {
                st.close();
            }
        }
    }

    /**
     * Rounds by formatting to four decimals and parsing back with the same DecimalFormat, so the
     * default locale's separator is used in both directions. For example, 1.23456 becomes 1.2346.
     * DecimalFormat's default rounding mode is HALF_EVEN, and a parse failure returns 0.0.
     */
    private static double roundTo4Places(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#0.0000");
        String value = twoDForm.format(d);
        try {
            return twoDForm.parse(value).doubleValue();
        } catch (ParseException pe) {
            return 0.0;
        }
    }

    /**
     * Sets the price to the product of the two amounts, each first rounded to four decimals, and
     * the tax to ten percent of that price. quantityString holds the unit price text and
     * unitPriceString the quantity text, which does not change the product. Example: quantity 2,5
     * and unit price 1.2 give price 3.0000 and tax 0.3000.
     */
    public final void recalculateTotals() {
        String quantityString;
        // Blank text, or a lone '.' or ',', counts as 0.0. Commas are turned into dots below,
        // because Double.parseDouble accepts only a dot.
        if (!"".equals(unitPriceField.getText()) && !".".equals(unitPriceField.getText()) && !",".equals(unitPriceField.getText())) {
            quantityString = unitPriceField.getText();
        } else {
            quantityString = "0.0";
        }
        String unitPriceString;
        if (!"".equals(quantityField.getText()) && !".".equals(quantityField.getText()) && !",".equals(quantityField.getText())) {
            unitPriceString = quantityField.getText();
        } else {
            unitPriceString = "0.0";
        }
        quantityString = quantityString.replace(',', '.');
        unitPriceString = unitPriceString.replace(',', '.');
        double priceValue = roundTo4Places(Double.parseDouble(quantityString)) * roundTo4Places(Double.parseDouble(unitPriceString));
        DecimalFormat df = new DecimalFormat("#0.0000");
        String s1 = df.format(priceValue);
        priceValueLabel.setText(s1);
        // The tax is ten percent of the unrounded product, then formatted with four decimals. A
        // price of 3.0 gives 0.3000.
        double priceValue2 = priceValue * 10 / 100.0;
        String s2 = df.format(priceValue2);
        taxValueLabel.setText(s2);
    }

    /**
     * Looks up the entered account number in materials_buy and returns true when save must stop.
     * It returns false when there is no matching row, or when the row's client id and dd.MM.yyyy
     * date equal the dialog's. Any other match sets accountExists and returns true after either a
     * notice or a question. With neither next-number checkbox selected, it copies that row's date
     * and client into the dialog after a notice. With one selected, it asks whether to load that
     * client's data or use a next number instead.
     */
    @SneakyThrows
    final boolean checkExistingAccount() {
        PreparedStatement st = null;
        try {
            st = connection.prepareStatement("SELECT        c.client_id,        m.date_created,        m.number_account    FROM         materials_buy m         LEFT OUTER JOIN clients c ON(m.client_id = c.client_id)  WHERE        m.number_account = ? ", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            st.setString(1, accountNumberField.getText());
            ResultSet rs = st.executeQuery();
            if (rs.next()) {
                accountExists = true;
                String clientId = rs.getString("client_id");
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                java.sql.Date input = rs.getDate("date_created");
                String date;
                if (input == null) {
                    date = "";
                } else {
                    date = dateFormat.format(input);
                }
                rs.getString("number_account");
                System.out.println("ClientId" + clientId + "ClientIdCombo" + clientCombo.getSelectedText());
                System.out.println("Date" + date + "DateDetails" + dateLabel.getText());
                if (!clientId.equals(clientCombo.getSelectedText()) || !date.equals(dateLabel.getText())) {
                    // With no next-number checkbox selected, the existing row's date and client
                    // are copied into the dialog. The user then confirms by pressing OK again, and
                    // the second check matches and passes.
                    if (!newAccountCheck.isSelected() && !nextAccountCheck.isSelected()) {
                        MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuydetails.loadexistingdata"), getTitle(), 4, 1);
                        dateLabel.setText(date);
                        clientCombo.selectItemByText(clientId);
                    } else {
                        String[] choices = {PURPURCC.resources.getString("noms.materialbuydetails.questionexistdata.loadclientdata"), PURPURCC.resources.getString("noms.materialbuydetails.questionexistdata.loadnextaccountnumber")};
                        // With custom option labels, showOptionDialog returns the index of the
                        // chosen button. YES_OPTION (0) is the load-client choice, NO_OPTION (1)
                        // is the next-number choice (also the default), and CLOSED_OPTION (-1)
                        // means the window was closed.
                        int result = JOptionPane.showOptionDialog(this, PURPURCC.resources.getString("noms.materialbuydetails.questionexistdata"), getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[1]);
                        // The counters are read again and the checkbox labels refreshed before the
                        // answer is acted on, so a next number chosen below reflects the stored
                        // counters.
                        loadAccountNumbers();
                        newAccountCheck.setText(nextAccountNumber);
                        nextAccountCheck.setText(nextAccountNumberAlt);
                        if (result == JOptionPane.CLOSED_OPTION) {
                            accountNumberField.requestFocus();
                        }
                        // Loading the client data takes the stored date and client and clears both
                        // checkboxes. On the next save the number then matches its row exactly and
                        // passes.
                        if (result == JOptionPane.YES_OPTION) {
                            dateLabel.setText(date);
                            clientCombo.selectItemByText(clientId);
                            newAccountCheck.setSelected(Boolean.FALSE);
                            nextAccountCheck.setSelected(Boolean.FALSE);
                        } else if (result == JOptionPane.NO_OPTION) {
                            // This branch is reached only with one checkbox selected. Its number
                            // replaces the typed one, and focus returns to the main tab's visible
                            // checkbox.
                            String accountNumber = "";
                            if (newAccountCheck.isSelected()) {
                                accountNumber = newAccountCheck.getText();
                            } else if (nextAccountCheck.isSelected()) {
                                accountNumber = nextAccountCheck.getText();
                            }
                            accountNumberField.setText(accountNumber);
                            if (tabs.getSelectedIndex() != 0) {
                                tabs.setSelectedIndex(0);
                            }
                            if (newAccountCheck.isVisible()) {
                                newAccountCheck.requestFocus();
                            } else if (nextAccountCheck.isVisible()) {
                                nextAccountCheck.requestFocus();
                            }
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } finally {
            if (st != null) {
                st.close();
            }
        }
        return true;
    }

    // Counter 1 is stored as is, counter 2 is zero-padded to seven digits
    private void loadAccountNumbers() {
        // Reads both counters in one query and caches each next value. For example, a stored 41
        // gives "42" from counter 1 and "0000042" from counter 2. A missing row leaves its cached
        // value unchanged. Any exception, including one from padding more than seven digits, is
        // shown to the user rather than thrown.
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = connection.prepareStatement("SELECT mat_buy_num_acc, number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =1 OR mat_buy_num_acc =2");
            rs = st.executeQuery();
            while (rs.next()) {
                int matBuyNumberAccount = rs.getInt("mat_buy_num_acc");
                switch (matBuyNumberAccount) {
                    case 1:
                        nextAccountNumberAlt = String.valueOf(rs.getInt("number_account") + 1);
                        break;
                    case 2:
                        String nextNumberAlt = String.valueOf(rs.getInt("number_account") + 1);
                        String hlpString = new String(new char[7 - nextNumberAlt.length()]).replace("\0", "0");
                        nextAccountNumber = hlpString + nextNumberAlt;
                        break;
                }
            }
        } catch (Exception ex) {
            // The error dialog's parent is whichever owner window was given to the constructor.
            PURPURCC.showError(isStandalone() ? mainWindow : mainFrame, ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    final boolean isVehicleMaterial() {
        // Reads the flag that loadMaterials copied from materials.isVehicle. The cast relies on
        // the combo holding only CodedItem entries, which loadMaterials ensures.
        CodedItem selectedItem = (CodedItem) materialCombo.getSelectedItem();
        if (selectedItem.isFlagged()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the chosen certificate number already appears in materials_buy_car. In
     * that case it first reloads counters 3 and 4, relabels both car checkboxes and shows a
     * notice. It returns false when the number is unused.
     */
    @SneakyThrows
    private boolean checkCarAccount() {
        PreparedStatement st = null;
        try {
            st = connection.prepareStatement("SELECT        m.car_id    FROM         materials_buy_car m  WHERE        m.certificate_number_account = ? ", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            String carNumber;
            // Tests whichever car checkbox is visible, with the padded one taking precedence. It
            // does not look at which checkbox is selected.
            if (carAccountCheck.isVisible()) {
                carNumber = carAccountCheck.getText();
            } else {
                carNumber = carNextAccountCheck.getText();
            }
            st.setString(1, carNumber);
            ResultSet rs = st.executeQuery();
            if (rs.next()) {
                loadCarAccountNumbers();
                carAccountCheck.setText(nextCarAccountNumber);
                carNextAccountCheck.setText(nextCarAccountNumberAlt);
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuydetails.loadnextnumberaccountcar"), getTitle(), 4, 1);
            } else {
                return false;
            }
        } finally {
            if (st != null) {
                st.close();
            }
        }
        return true;
    }

    // Counter 3 is stored as is, counter 4 is zero-padded to seven digits
    private void loadCarAccountNumbers() {
        // Reads counters 3 and 4 in one query and caches the next values, padding counter 4 to
        // seven digits. For example, a stored 9 gives "10" and "0000010". A missing row keeps the
        // previous cached value, and errors are shown rather than thrown.
        PreparedStatement st = null;
        ResultSet rs = null;
        int matBuyNumberAccount;
        try {
            st = connection.prepareStatement("SELECT mat_buy_num_acc, number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =3 OR mat_buy_num_acc =4");
            rs = st.executeQuery();
            while (rs.next()) {
                matBuyNumberAccount = rs.getInt("mat_buy_num_acc");
                switch (matBuyNumberAccount) {
                    case 3:
                        nextCarAccountNumberAlt = String.valueOf(rs.getInt("number_account") + 1);
                        break;
                    case 4:
                        String nextNumberAlt = String.valueOf(rs.getInt("number_account") + 1);
                        String hlpString = new String(new char[7 - nextNumberAlt.length()]).replace("\0", "0");
                        nextCarAccountNumber = hlpString + nextNumberAlt;
                        break;
                }
            }
        } catch (Exception ex) {
            PURPURCC.showError(isStandalone() ? mainWindow : mainFrame, ex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * True only for a dialog built with a MainWindow owner, since only the MainFrame constructor
     * sets mainFrame.
     */
    final boolean isStandalone() {
        return mainFrame == null;
    }

    // Does nothing, as MaterialBuyCompanyDetails.updateOwnerTab.
    void enableTabs(boolean enabled) {
    }

    // Selects the first client in the combo whose lookup key equals the given value
    void selectClientByKey(SearchableComboBox combo, String value) {
        // Scans the items in order and stops at the first match. If nothing matches, the current
        // selection stays as it was. Each item is cast to CompanyItem, as loadClients fills the
        // combo.
        for (int index = 0; index < combo.getItemCount(); index++) {
            CompanyItem item = (CompanyItem) combo.getItemAt(index);
            if (item.getLookupKey().equals(value)) {
                combo.setSelectedIndex(index);
                return;
            }
        }
    }
}
