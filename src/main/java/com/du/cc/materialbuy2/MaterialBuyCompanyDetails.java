/*
 * Records one purchase of material from a company: account number, date, material, quantity, unit
 * price and computed total, the selling company, and, for materials flagged as vehicles, car
 * details with an owner company. initComponents builds the panels, fills the company and material
 * combos, reads suggested account numbers from counter rows of MATERIALS_BUY_NUMBER_ACCOUNTS and,
 * when the context carries an id, loads that purchase and its optional car row. save checks the
 * fields in screen order, settles account-number clashes through checkExistingNumber and
 * checkExistingCarNumber, then writes the purchase row, the car row and the advanced counters in
 * one transaction. Listener objects built with this dialog watch its fields and combos.
 */
package com.du.cc.materialbuy2;

import com.app.ui.base.BaseDialog;
import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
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

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import lombok.SneakyThrows;

/**
 * An empty context id marks a new purchase; otherwise the id is the mat_buy_comp_id being edited
 * and is parsed with Integer.parseInt. In edit mode the account number and client are disabled,
 * the suggested-number panels are left out, and the car panel shows the stored certificate number
 * instead of number choices.
 */
public final class MaterialBuyCompanyDetails extends BaseDialog {

  /**
   * Exactly one of parentFrame and parentWindow is set, depending on which constructor ran;
   * isStandalone tests parentFrame for null, and the number loaders use that to pick the owner of
   * their error dialog.
   */
  MainFrame parentFrame;
  MainWindow parentWindow;
  private JLabel accountNumberLabel = new JLabel();
  public JTextField accountNumberField = new JTextField();
  private JLabel dateCreatedLabel = new JLabel();
  public JLabel dateCreatedField = new JLabel();
  private JLabel measureLabel = new JLabel();
  public JLabel measureField = new JLabel();
  private JLabel quantityLabel = new JLabel();
  public JTextField quantityField = new JTextField();
  private JLabel unitPriceLabel = new JLabel();
  public JTextField unitPriceField = new JTextField();
  private JLabel priceLabel = new JLabel();
  public JLabel priceField = new JLabel();
  private JLabel materialLabel;
  public SearchableComboBox materialCombo;
  public JCheckBox nextNumberCheckBox;
  public JCheckBox existingNumberCheckBox;
  private JLabel carAccountLabel = new JLabel();
  private JLabel carCertificateField = new JLabel();
  JPanel carPanel;
  private JLabel carTypeLabel = new JLabel();
  private JTextField carTypeField = new JTextField();
  private JLabel carBrandLabel = new JLabel();
  private JTextField carBrandField = new JTextField();
  private JLabel carModelLabel = new JLabel();
  private JTextField carModelField = new JTextField();
  private JLabel carColorLabel = new JLabel();
  private JTextField carColorField = new JTextField();
  private JLabel carRegNumberLabel = new JLabel();
  private JTextField carRegNumberField = new JTextField();
  private JLabel carFrameNumberLabel = new JLabel();
  private JTextField carFrameNumberField = new JTextField();
  private JLabel carEngineNumberLabel = new JLabel();
  private JTextField carEngineNumberField = new JTextField();
  public JCheckBox carNextNumberCheckBox;
  public JCheckBox carExistingNumberCheckBox;
  private JPanel sellerPanel;
  private JLabel clientNameLabel;
  public SearchableComboBox clientCombo;
  private JButton addClientButton;
  JCheckBox sameAsOwnerCheckBox;
  private JLabel clientBulstatLabel = new JLabel();
  public JTextField clientBulstatField = new JTextField();
  private JButton searchClientButton;
  JPanel ownerPanel;
  private JLabel ownerNameLabel;
  public SearchableComboBox ownerCombo;
  private JButton addOwnerButton;
  private JLabel ownerBulstatLabel = new JLabel();
  public JTextField ownerBulstatField = new JTextField();
  private JButton searchOwnerButton;
  /**
   * Parts of the regular expression that quantity and unit price must match in save; the trailing
   * backslash of the prefix escapes the separator, so a '.' separator is taken literally rather
   * than as any character.
   */
  private String decimalPatternPrefix;
  private String decimalSeparator;
  private String decimalPatternSuffix;
  private String decimalPattern;
  /**
   * Suggested account numbers: paddedNextNumber comes from counter row 6 and is zero-padded to
   * seven digits, nextNumber comes from counter row 5 unpadded. They label the two number
   * checkboxes, decide in save which counter is advanced, and are cleared after a successful save.
   */
  String paddedNextNumber = "";
  String nextNumber = "";
  /**
   * Set by checkExistingNumber when the typed number is already stored; save resets it before the
   * check and, while it stays false, accepts only a number equal to one of the two suggestions.
   */
  private boolean existingAccountFound = false;
  /**
   * For a new purchase, true shows and preselects the padded-number checkbox, false the
   * plain-number one; the other stays hidden.
   */
  private boolean existingMode = true;
  /**
   * Car certificate counterparts of the suggested numbers, read from counter rows 8 (padded) and 7
   * (plain) by loadNextCarNumbers.
   */
  private String paddedNextCarNumber = "";
  private String nextCarNumber = "";
  /**
   * An existing purchase row is rewritten only while this is true; a new purchase is always
   * inserted. initComponents clears it after filling the fields, and setDataChanged sets it.
   */
  boolean dataChanged = false;
  /**
   * Shared listener instances: documentHandler goes on every editable text field, amountHandler
   * only on quantity and unit price.
   */
  private FocusListener focusHandler = new RadioSyncFocusListener(this);
  private DocumentListener documentHandler = new DocumentEnablingListener(this);
  private DocumentListener amountHandler = new DocumentRefreshListener(this);
  /**
   * Reused by save for each statement in turn; every statement is closed before the field is
   * reassigned.
   */
  private PreparedStatement statement = null;

  /**
   * Centres the dialog on the frame after pack, so the 430x420 preferred size set in
   * initComponents is used: a 1000x800 frame at (100, 50) puts the dialog at (385, 240).
   */
  public MaterialBuyCompanyDetails(MainFrame frame, Connection connection, TruncatedText bulstatEKAText, boolean isExistingMode){
   super(frame, connection, bulstatEKAText, PURPURCC.resources.getString("noms.materialbuycompaniesdetails.title"));
   this.parentFrame = frame;
   this.existingMode = isExistingMode;
   initComponents();
   pack();
   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   Dimension mySize = getPreferredSize();
   Dimension parentSize = frame.getSize();
   Point p = frame.getLocation();
   setLocation((parentSize.width - mySize.width) / 2 + p.x, (parentSize.height - mySize.height) / 2 + p.y);
  }

  /**
   * Same as the frame constructor but owned by a MainWindow; parentFrame stays null, so
   * isStandalone returns true.
   */
  public MaterialBuyCompanyDetails(MainWindow window, Connection connection, TruncatedText bulstatEKAText, boolean isExistingMode){
   super(window, connection, bulstatEKAText, PURPURCC.resources.getString("noms.materialbuycompaniesdetails.title"));
   this.parentWindow = window;
   this.existingMode = isExistingMode;
   initComponents();
   pack();
   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   Dimension mySize = getPreferredSize();
   Dimension parentSize = window.getSize();
   Point p = window.getLocation();
   setLocation((parentSize.width - mySize.width) / 2 + p.x, (parentSize.height - mySize.height) / 2 + p.y);
  }

  @SneakyThrows
  private void initComponents(){
   // With a '.' separator the assembled pattern reads \d{0,8}(\.\d{1,4}|d{0}); as a full match it
   // allows up to eight digits plus an optional separator and one to four decimals, so 125.75 fits
   // and 125.75001 does not. The second alternative repeats the letter d zero times, so it matches
   // only the empty string.
   decimalPatternPrefix ="\\d{0,8}" + "(" + "\\";
   decimalPatternSuffix = "\\d{1,4}|" + "d{0}" + ")";
   //get decimal separator
   DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
   // The separator comes from the default locale, the same one DecimalFormat uses when save parses
   // the numbers and when the loaded values are formatted.
   decimalSeparator = String.valueOf(otherSymbols.getDecimalSeparator());
   decimalPattern = decimalPatternPrefix + decimalSeparator + decimalPatternSuffix;

   tabs.setTitleAt(0, PURPURCC.resources.getString("noms.materialbuydetails.details"));
   tabPanel.setLayout(new GridBagLayout());

   EnableOnChangeListener onChangeListener = new EnableOnChangeListener(this);
   OwnerTabListener ownerTabListener = new OwnerTabListener(this);
   EnableOnItemListener enableOnItemChangeListener = new EnableOnItemListener(this);
   CarTabListener carTabListener = new CarTabListener(this);
   FillFieldsFromSelectionListener fillFromSelectionListener = new FillFieldsFromSelectionListener(this);
   FillSecondaryFieldsListener fillSecondaryFromSelectionListener = new FillSecondaryFieldsListener(this);
   RadioPairListener existingNumberListener = new RadioPairListener(this);
   //Pane 1
   //Нов номер
   loadNextNumbers();
   this.existingNumberCheckBox = new JCheckBox(paddedNextNumber);
   existingNumberCheckBox.setMnemonic('L');
   existingNumberCheckBox.setSelected(false);
   this.nextNumberCheckBox = new JCheckBox(nextNumber);
   nextNumberCheckBox.setMnemonic('U');
   nextNumberCheckBox.setSelected(false);
   existingNumberCheckBox.addItemListener(existingNumberListener);
   nextNumberCheckBox.addItemListener(existingNumberListener);
   // Both number checkboxes start unselected; the end of this method makes one visible and selects
   // it according to existingMode for a new purchase.
   nextNumberCheckBox.setVisible(false);
   JLabel imageLabel = new JLabel(PURPURCC.getIcon("materialbuycompanies24.gif"));
   SecondRadioPairListener carNumbersListener = new SecondRadioPairListener(this);
     //Set autogenerated car material account number
   loadNextCarNumbers();
   this.carExistingNumberCheckBox = new JCheckBox(paddedNextCarNumber);
   carExistingNumberCheckBox.setMnemonic('K');
   carExistingNumberCheckBox.setSelected(false);
   this.carNextNumberCheckBox = new JCheckBox(nextCarNumber);
   carNextNumberCheckBox.setMnemonic('Y');
   carNextNumberCheckBox.setSelected(false);
   carExistingNumberCheckBox.addItemListener(carNumbersListener);
   carNextNumberCheckBox.addItemListener(carNumbersListener);
   carNextNumberCheckBox.setVisible(false);
   JLabel carImageLabel = new JLabel(PURPURCC.getIcon("materialbuyCar24.gif"));

   accountNumberLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"));
   dateCreatedLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
   measureLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.measure"));
   quantityLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.quantity"));
   unitPriceLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.unitprice"));
   priceLabel.setText(PURPURCC.resources.getString("noms.materialbuy.table.price"));

   measureField.setText(PURPURCC.resources.getString("noms.materialbuy.table.measure.kg"));
   accountNumberField.setBackground(MainFrame.inputBackground);
   accountNumberField.setDocument(new DecimalDocument(10, quantityField, false));
   accountNumberField.getDocument().addDocumentListener(documentHandler);
   accountNumberField.addFocusListener(focusHandler);
   // The account number is part of the stored document, so it is frozen when editing.
   if(!context.getId().equals(""))
    accountNumberField.setEnabled(false);
   // Today's date in dd.MM.yyyy; a loaded record overwrites it, and save validates this text with
   // DateTools.
   Calendar cal = Calendar.getInstance();
   SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
   dateCreatedField.setText(sdf.format(cal.getTime()));
   quantityField.setBackground(MainFrame.inputBackground);
   quantityField.setDocument(new DecimalDocument(13, quantityField, true));
   quantityField.getDocument().addDocumentListener(documentHandler);
   // Quantity and unit price both carry amountHandler, so either change can recompute the total
   // shown in priceField.
   quantityField.getDocument().addDocumentListener(amountHandler);
   unitPriceField.setBackground(MainFrame.inputBackground);
   unitPriceField.setDocument(new DecimalDocument(13, unitPriceField, true));
   unitPriceField.getDocument().addDocumentListener(documentHandler);
   unitPriceField.getDocument().addDocumentListener(amountHandler);
   clientNameLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
   clientCombo = new SearchableComboBox();
   clientCombo.setBackground(MainFrame.inputBackground);
   clientCombo.setPreferredWidth(170, false);
   // The item listeners are attached before loadClients runs, so the items added during loading
   // already pass through them; dataChanged and okButton are reset at the end of this method.
   clientCombo.addItemListener(enableOnItemChangeListener);
   clientCombo.addItemListener(fillFromSelectionListener);
   loadClients(clientCombo);
   if(!context.getId().equals(""))
    clientCombo.setEnabled(false);
   addClientButton = new JButton(PURPURCC.getIcon("companyadd24.png"));
   addClientButton.addActionListener(new AddEntryAction(this));
   addClientButton.setPreferredSize(new Dimension(28, 25));
   addClientButton.setToolTipText(PURPURCC.resources.getString("noms.materialbuy.table.clientname.add"));
   sameAsOwnerCheckBox = new JCheckBox(PURPURCC.resources.getString("noms.materialbuydetails.tabseller.isowner"));
   sameAsOwnerCheckBox.addChangeListener(onChangeListener);
   sameAsOwnerCheckBox.addItemListener(ownerTabListener);
   // Replaces the label created at field initialisation.
   clientBulstatLabel = new JLabel(PURPURCC.resources.getString("noms.company.table.bulstat"));
   // Bulstat search fields are limited to nine characters and keep the default background.
   setupTextField(clientBulstatField, 9, false);
   searchClientButton = new JButton(PURPURCC.getIcon("go.gif"));
   searchClientButton.addActionListener(new SelectByNameAction(this));
   searchClientButton.setPreferredSize(new Dimension(28, 25));
   searchClientButton.setToolTipText(PURPURCC.resources.getString("noms.company.table.bulstat.search"));
   materialLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
   materialCombo = new SearchableComboBox();
   materialCombo.setBackground(MainFrame.inputBackground);
   materialCombo.setPreferredWidth(170, false);
   materialCombo.addItemListener(enableOnItemChangeListener);
   materialCombo.addItemListener(carTabListener);
   // Loading fills the combo with active materials flagged available to companies; 22 visible rows
   // show more of that list at once.
   loadMaterials(this.materialCombo);
   materialCombo.setMaximumRowCount(22);
   ownerNameLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.ownername"));
   ownerCombo = new SearchableComboBox();
   ownerCombo.setBackground(MainFrame.inputBackground);
   ownerCombo.setPreferredWidth(170, false);
   ownerCombo.addItemListener(enableOnItemChangeListener);
   ownerCombo.addItemListener(fillSecondaryFromSelectionListener);
   // The owner combo lists the same companies as the client combo, each item keyed by bulstat.
   loadClients(ownerCombo);
   addOwnerButton = new JButton(PURPURCC.getIcon("companyadd24.png"));
   addOwnerButton.addActionListener(new AddSecondaryEntryAction(this));
   addOwnerButton.setPreferredSize(new Dimension(28, 25));
   addOwnerButton.setToolTipText(PURPURCC.resources.getString("noms.materialbuy.table.ownername.add"));
   ownerBulstatLabel = new JLabel(PURPURCC.resources.getString("noms.company.table.bulstat"));
   setupTextField(ownerBulstatField, 9, false);
   searchOwnerButton = new JButton(PURPURCC.getIcon("go.gif"));
   searchOwnerButton.addActionListener(new SelectSecondaryByNameAction(this));
   searchOwnerButton.setPreferredSize(new Dimension(28, 25));
   searchOwnerButton.setToolTipText(PURPURCC.resources.getString("noms.company.table.bulstat.search"));
   //Car tab
   carAccountLabel.setText(PURPURCC.resources.getString("noms.material.car.numberaccount"));
   carTypeLabel.setText(PURPURCC.resources.getString("noms.material.car.type"));
   carBrandLabel.setText(PURPURCC.resources.getString("noms.material.car.brand"));
   carModelLabel.setText(PURPURCC.resources.getString("noms.material.car.model"));
   carColorLabel.setText(PURPURCC.resources.getString("noms.material.car.color"));
   carRegNumberLabel.setText(PURPURCC.resources.getString("noms.material.car.regnumber"));
   carFrameNumberLabel.setText(PURPURCC.resources.getString("noms.material.car.framenumber"));
   carEngineNumberLabel.setText(PURPURCC.resources.getString("noms.material.car.enginenumber"));

   // Character limits per car field; only frame and engine number get the input background, and
   // they are the two car fields save refuses when empty.
   setupTextField(carTypeField, 150, false);
   setupTextField(carBrandField, 150, false);
   setupTextField(carModelField, 150, false);
   setupTextField(carColorField, 100, false);
   setupTextField(carRegNumberField, 20, false);
   setupTextField(carFrameNumberField, 50, true);//this field is not empty
   setupTextField(carEngineNumberField, 50, true);//this field is not empty

   tabPanel.add(imageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10),0, 0));
   tabPanel.add(accountNumberLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LAST_LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 13, 5), 0, 0));
   JPanel accountNumberPanel = new JPanel(new GridLayout(1, 1));
   TitledBorder existingNumberTitledBorder;
   (existingNumberTitledBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount.exist"))).setTitleJustification(1);
   accountNumberPanel.setBorder(existingNumberTitledBorder);
   accountNumberPanel.getInsets().left = 0;
   tabPanel.add(accountNumberPanel, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(3, 0, 3, 5), 0, 0));
   // accountNumberPanel uses a GridLayout, which ignores the GridBagConstraints, so the field
   // fills the panel's single cell.
   accountNumberPanel.add(accountNumberField, new GridBagConstraints(2, 11, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));

   // The suggested-number panel appears only for a new purchase; in edit mode the stored number is
   // shown disabled.
   if(context.getId().equals("")){
    JPanel accountNumberButtonsPanel = new JPanel(new GridLayout(1, 2));
    TitledBorder newNumberTitledBorder;
    (newNumberTitledBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount.new"))).setTitleJustification(1);
    accountNumberButtonsPanel.setBorder(newNumberTitledBorder);
    accountNumberButtonsPanel.getInsets().left = 0;
    tabPanel.add(accountNumberButtonsPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, new Insets(3, 0, 3, 5), 0, 0));
    accountNumberButtonsPanel.add(this.existingNumberCheckBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 10), 0, 0));
    accountNumberButtonsPanel.add(this.nextNumberCheckBox, new GridBagConstraints(2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
   }//end if

     tabPanel.add(dateCreatedLabel,new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
     tabPanel.add(dateCreatedField, new GridBagConstraints(1, 5, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
     tabPanel.add(materialLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
     tabPanel.add(materialCombo, new GridBagConstraints(1, 7, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
     tabPanel.add(measureLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
     tabPanel.add(measureField, new GridBagConstraints(1, 10, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
     tabPanel.add(quantityLabel, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
     tabPanel.add(quantityField, new GridBagConstraints(1, 15, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
     tabPanel.add(unitPriceLabel, new GridBagConstraints(0, 25, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
     tabPanel.add(unitPriceField, new GridBagConstraints(1, 25, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
     tabPanel.add(priceLabel, new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
     tabPanel.add(priceField, new GridBagConstraints(1, 30, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
     JLabel rightFiller = new JLabel();
     // The filler takes all vertical weight, pushing the rows above it to the top of the tab.
     tabPanel.add(rightFiller,new GridBagConstraints(1, 90, 3, 1, 0.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0, 0));
    //Pane 2
    sellerPanel = new JPanel(new GridBagLayout());
    JPanel panel = new JPanel(new GridBagLayout());
    TitledBorder clientInfoTitledBorder;
    (clientInfoTitledBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString(
        "noms.materialbuydetails.tabseller.clientinfo"))).setTitleJustification(1);
    panel.setBorder(clientInfoTitledBorder);
    panel.getInsets().left = 0;
    panel.add(clientNameLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    // Bulstat search and the add-company button exist only for a new purchase; in edit mode the
    // disabled client combo spans their columns.
    if(context.getId().equals("")){
     panel.add(clientBulstatLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
     panel.add(clientBulstatField,  new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
     panel.add(searchClientButton,  new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
     panel.add(clientCombo,  new GridBagConstraints(1, 8, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
     panel.add(addClientButton,  new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
    }else{
     panel.add(clientCombo, new GridBagConstraints(1, 8, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
    }
    panel.add(sameAsOwnerCheckBox, new GridBagConstraints(0, 18, 3, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

    sellerPanel.add(panel, new GridBagConstraints(0, 5, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));

    JLabel rightFiller1 = new JLabel();
    sellerPanel.add(rightFiller1,new GridBagConstraints(1, 90, 3, 1, 0.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0, 0));

    tabs.addTab(PURPURCC.resources.getString("noms.materialbuydetails.tabseller"), sellerPanel);
    //Pane 3
    carPanel = new JPanel(new GridBagLayout());
    carPanel.add(carImageLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10),0, 0));
    // A new purchase chooses a certificate number through checkboxes, while an edit shows the
    // stored certificate_number_account as a label.
    if(context.getId().equals("")){
     JPanel carAutoNumberPanel = new JPanel(new GridLayout(1, 2));
     TitledBorder autoNumberTitledBorder;
     (autoNumberTitledBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString("noms.material.car.numberaccount"))).setTitleJustification(1);
     carAutoNumberPanel.setBorder(autoNumberTitledBorder);
     carAutoNumberPanel.getInsets().left = 0;
     carPanel.add(carAutoNumberPanel, new GridBagConstraints(1, 3, 3, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 5), 0, 0));
     carAutoNumberPanel.add(carExistingNumberCheckBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 10), 0, 0));
     carAutoNumberPanel.add(carNextNumberCheckBox, new GridBagConstraints(2, 2, 0, 0, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3), 0, 0));
    }else{
     carPanel.add(carAccountLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
     carPanel.add(carCertificateField, new GridBagConstraints(1, 3, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 3, 10), 0, 0));
    }

    carPanel.add(carTypeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    carPanel.add(carTypeField, new GridBagConstraints(1, 5, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 3, 10), 0, 0));
    carPanel.add(carBrandLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    carPanel.add(carBrandField, new GridBagConstraints(1, 10, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
    carPanel.add(carModelLabel, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    carPanel.add(carModelField, new GridBagConstraints(1, 15, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
    carPanel.add(carColorLabel, new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    carPanel.add(carColorField, new GridBagConstraints(1, 20, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
    carPanel.add(carRegNumberLabel, new GridBagConstraints(0, 25, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    carPanel.add(carRegNumberField, new GridBagConstraints(1, 25, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
    carPanel.add(carFrameNumberLabel, new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    carPanel.add(carFrameNumberField, new GridBagConstraints(1, 30, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));
    carPanel.add(carEngineNumberLabel, new GridBagConstraints(0, 35, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    carPanel.add(carEngineNumberField, new GridBagConstraints(1, 35, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 10), 0, 0));

    JLabel rightFiller2 = new JLabel();
    carPanel.add(rightFiller2,new GridBagConstraints(1, 90, 3, 1, 0.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0, 0));

    //Owner pane
    ownerPanel = new JPanel(new GridBagLayout());
    panel = new JPanel(new GridBagLayout());
    TitledBorder ownerInfoTitledBorder;
    (ownerInfoTitledBorder = BorderFactory.createTitledBorder(PURPURCC.resources.getString(
        "noms.materialbuydetails.tabowner.ownerinfo"))).setTitleJustification(1);
    panel.setBorder(ownerInfoTitledBorder);
    panel.getInsets().left = 0;
    panel.add(ownerBulstatLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panel.add(ownerBulstatField,  new GridBagConstraints(1, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
    panel.add(searchOwnerButton,  new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));
    panel.add(ownerNameLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    panel.add(ownerCombo,  new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
    panel.add(addOwnerButton,  new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

    ownerPanel.add(panel, new GridBagConstraints(0, 5, 3, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));

    JLabel rightFiller3 = new JLabel();
    ownerPanel.add(rightFiller3,new GridBagConstraints(1, 90, 3, 1, 0.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),0, 0));

   // Edit mode: the record is read once and its values are pushed into the already built
   // components.
   if(!context.getId().equals("")){
     int id = Integer.parseInt(context.getId());
     PreparedStatement st = null;
     try{

      // The left outer join returns the purchase even without a car row; the car columns are then
      // null and the car fields end up empty.
      st = connection.prepareStatement(
        " SELECT "
        + "        m.mat_buy_comp_id, "
        + "        m.company_id, "
        + "        m.mat_id, "
        + "        m.measure, "
        + "        m.quantity, "
        + "        m.unit_price, "
        + "        m.date_created, "
        + "        m.number_account, "
        + "        mc.car_comp_id, "
        + "        mc.type, "
        + "        mc.brand, "
        + "        mc.model, "
        + "        mc.color, "
        + "        mc.reg_number, "
        + "        mc.frame_number, "
        + "        mc.engine_number, "
        + "        mc.owner_id, "
        + "        mc.certificate_number_account "
        + "   FROM "
        + "        materials_buy_companies m "
        + "        LEFT OUTER JOIN materials_buy_companies_car mc "
        + "                ON (m.mat_buy_comp_id = mc.mat_buy_comp_id) "
        + " WHERE m.mat_buy_comp_id = ? ",
        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

      st.setInt(1, id);

      ResultSet rs = st.executeQuery();

      if(rs.next()){
        //Pane 1
       clientCombo.selectItemByText(rs.getString("company_id"));
       materialCombo.selectItemByText(rs.getString("mat_id"));
       // A vehicle purchase keeps its material, since switching away from a vehicle material would
       // leave the car row behind.
       if(isVehicleMaterial()) materialCombo.setEnabled(false);
       measureField.setText(rs.getString("measure"));
       DecimalFormatSymbols loadedSymbols = new DecimalFormatSymbols();
       decimalSeparator = String.valueOf(loadedSymbols.getDecimalSeparator());

       double quantity_db = rs.getDouble("quantity");
       double unit_price_db = rs.getDouble("unit_price");
       // Four decimals match the pattern limit; for example 12.5 becomes 12.5000, with the
       // separator of the default locale.
       DecimalFormat f = new DecimalFormat("0.0000");
       quantityField.setText(f.format(quantity_db));
       unitPriceField.setText(f.format(unit_price_db));
       SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

       java.sql.Date date_db = null;
       date_db = rs.getDate("date_created");
       // A null date shows as empty text, which save rejects until a date is present.
       if(date_db == null){
        dateCreatedField.setText("");
       }else
        dateCreatedField.setText(dateFormat.format(date_db));
       accountNumberField.setText(rs.getString("number_account"));
       //Pane 3
       carTypeField.setText(rs.getString("type"));
       carBrandField.setText(rs.getString("brand"));
       carModelField.setText( rs.getString("model"));
       carColorField.setText( rs.getString("color"));
       carRegNumberField.setText( rs.getString("reg_number"));
       carFrameNumberField.setText( rs.getString("frame_number"));
       carEngineNumberField.setText( rs.getString("engine_number"));
       ownerCombo.selectItemByText(rs.getString("owner_id"));
       // The checkbox ends up selected only for a vehicle whose owner differs from the client;
       // save stores the owner combo's id only while it is selected.
       if(ownerCombo.getSelectedText().equals(clientCombo.getSelectedText())){
        sameAsOwnerCheckBox.setSelected(false);
       }else if(isVehicleMaterial()) sameAsOwnerCheckBox.setSelected(true);
       carCertificateField.setText( rs.getString("certificate_number_account"));
      }
     }finally{
      if(st != null)
        st.close();
     }
    }else{
     // New purchase: exactly one suggestion checkbox is visible and selected, as chosen by
     // existingMode.
     if(existingMode){
      existingNumberCheckBox.setVisible(true);
      existingNumberCheckBox.setSelected(true);
      nextNumberCheckBox.setVisible(false);
     }else{
      nextNumberCheckBox.setVisible(true);
      nextNumberCheckBox.setSelected(true);
      existingNumberCheckBox.setVisible(false);
     }
    }
    // Filling the fields above fires listeners, so the change flag and OK button are reset to show
    // an unchanged dialog.
    dataChanged = false;
    okButton.setEnabled(false);
   accountNumberField.requestFocusInWindow();

    // Set before the constructors call pack, which sizes the dialog from this preferred size.
    setPreferredSize(new Dimension(430, 420));
   ComponentsUtil.addKeySelectionManager(tabPanel);
   ComponentsUtil.addTextFieldsFocusListners(this);
 }

 @Override
 @SneakyThrows
 protected final void save(){
   int id = 0;
   // A new purchase starts at 0 and takes the generated key after the insert; that id then links
   // the car row.
   if(context.getId().equals("")) id = 0;
   else{
    id = Integer.parseInt(context.getId());
   }

  if("".equalsIgnoreCase(accountNumberField.getText())){
   tabs.setSelectedIndex(0);
   MessageBox.showMessage(
      this,
      PURPURCC.resources.getString("error.table.emptyfield",
      accountNumberLabel.getText()),
      getTitle(),
      4,
      0);
      accountNumberField.requestFocus();
      return;
   }
  // A true result means the number belongs to another client or date and the user was already
  // prompted, so save stops and must be triggered again.
  existingAccountFound = false;
  boolean isExistingAccountFound = checkExistingNumber();
  if(isExistingAccountFound){
   return;
  }else if(existingAccountFound == false && paddedNextNumber.equals(accountNumberField.getText()) == false
      && nextNumber.equals(accountNumberField.getText()) == false){
      tabs.setSelectedIndex(0);
      MessageBox.showMessage(
      this,
      PURPURCC.resources.getString("noms.materialbuydetails.notcorrectaccountnumber"),
      getTitle(),
      4,
      1);
      accountNumberField.requestFocus();
      return;
  }
  // The trimmed text is written back, so later checks and the insert see the same value.
  dateCreatedField.setText(dateCreatedField.getText().trim());
  if("".equalsIgnoreCase(dateCreatedField.getText())){
    tabs.setSelectedIndex(0);
    MessageBox.showMessage(
      this,
      PURPURCC.resources.getString("error.table.emptyfield",
      dateCreatedLabel.getText()),
      PURPURCC.resources.getString("noms.materialbuy.table.datecreated"),
      4,
      0);
      dateCreatedField.requestFocus();
      return;
  }

  java.sql.Date sDate = null;
  if(!"".equalsIgnoreCase(dateCreatedField.getText())){
    try{
      // Invalid text throws into the catch below, which reports the expected format; a valid date
      // is also converted with the configured short pattern.
      if(!DateTools.isValidDate(dateCreatedField.getText())){
        throw new Exception();
      }else{
       sDate = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateCreatedField.getText());
       // The year is the last four characters, so a text ending in 1700 gives 1700 and is refused
       // by the check below.
       int year = Integer.parseInt(dateCreatedField.getText().substring(dateCreatedField.getText().length() - 4, dateCreatedField.getText().length()));
       if (year < 1753) {
        tabs.setSelectedIndex(0);
        MessageBox.showMessage(
           this,
           PURPURCC.resources.getString("error.date.sqlerr",
           dateCreatedLabel.getText()),
           getTitle(),
           4,
           0);
        dateCreatedField.requestFocus();
        return;
       }
      }
    }catch(Exception nfe){
      tabs.setSelectedIndex(0);
      MessageBox.showMessage(
        this,
        PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate",
        dateCreatedLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")),
        getTitle(),
        4,
        0
      );
      dateCreatedField.requestFocus();
      return;
    }
  }
  // The blank first combo item has empty selected text, which marks no material chosen.
  if("".equals(this.materialCombo.getSelectedText())) {
   tabs.setSelectedIndex(0);
   MessageBox.showMessage(
        this, PURPURCC
        .resources
        .getString("noms.materialbuydetails.error.material", materialLabel.getText()),
        getTitle(),
        4,
        0);
   materialCombo.requestFocusInWindow();
    return;
  }
  quantityField.setText(quantityField.getText().trim());
  if(quantityField.getText().equalsIgnoreCase("")){
    tabs.setSelectedIndex(0);
    MessageBox.showMessage(
      this,
      PURPURCC.resources.getString("error.table.emptyfield",
      quantityLabel.getText()),
      getTitle(),
      4,
      0);
    quantityField.requestFocus();
    return;
  }
  try{
    // The decimal pattern is checked the same way for unit price below; a mismatch is turned into
    // a NumberFormatException so the catch shows one message.
    if(!StrUtils.isValidInputFormat(quantityField.getText(), decimalPattern)){
     throw new NumberFormatException();
    }
  }catch(NumberFormatException nfe){
    tabs.setSelectedIndex(0);
    MessageBox.showMessage(
      this,
      PURPURCC.resources.getString("noms.materialdetails.errors.invalidsum",
      quantityLabel.getText()),
      getTitle(),
      4,
      0);
    quantityField.requestFocus();
    return;
  }

  unitPriceField.setText(unitPriceField.getText().trim());
  if(unitPriceField.getText().equalsIgnoreCase("")){
    tabs.setSelectedIndex(0);
    MessageBox.showMessage(
      this,
      PURPURCC.resources.getString("error.table.emptyfield",
      unitPriceLabel.getText()),
      getTitle(),
      4,
      0);
    unitPriceField.requestFocus();
    return;
  }
  try{
    if(!StrUtils.isValidInputFormat(unitPriceField.getText(), decimalPattern)){
     throw new NumberFormatException();
    }
  }catch(NumberFormatException nfe){
    tabs.setSelectedIndex(0);
    MessageBox.showMessage(
      this,
      PURPURCC.resources.getString("noms.materialdetails.errors.invalidsum",
      unitPriceLabel.getText()),
      getTitle(),
      4,
      0);
    unitPriceField.requestFocus();
    return;
  }

  // A client is required for every purchase; the message key is the same one used for the material
  // check.
  if("".equals(this.clientCombo.getSelectedText())) {
   tabs.setSelectedComponent(sellerPanel);
   MessageBox.showMessage(
        this, PURPURCC
        .resources
        .getString("noms.materialbuydetails.error.material", clientNameLabel.getText()),
        getTitle(),
        4,
        0);
   clientCombo.requestFocusInWindow();
    return;
  }

  // The owner is required only while the owner checkbox is both shown and ticked.
  if(this.sameAsOwnerCheckBox.isVisible() && this.sameAsOwnerCheckBox.isSelected() && "".equals(this.ownerCombo.getSelectedText())) {
   tabs.setSelectedComponent(ownerPanel);
   MessageBox.showMessage(
        this, PURPURCC
        .resources
        .getString("noms.materialbuydetails.error.material", ownerNameLabel.getText()),
        getTitle(),
        4,
        0);
   ownerCombo.requestFocusInWindow();
    return;
  }

  // Vehicle checks apply only when the selected material is flagged; certificate numbers are
  // checked for new purchases only.
  if(isVehicleMaterial()){
      if(context.getId().equals("")){
        // Fails when the visible car checkbox is not ticked, meaning no certificate number was
        // chosen.
        if((carExistingNumberCheckBox.isVisible() && !carExistingNumberCheckBox.isSelected()) ||
          (carNextNumberCheckBox.isVisible() && !carNextNumberCheckBox.isSelected())){
          tabs.setSelectedComponent(carPanel);
          MessageBox.showMessage(this, PURPURCC.resources.getString("error.table.emptyfield", carAccountLabel.getText()), getTitle(), 4, 0);
          if(carExistingNumberCheckBox.isVisible())carExistingNumberCheckBox.requestFocus();
            else carNextNumberCheckBox.requestFocus();
          return;
        }
        // A taken certificate number has already been replaced with fresh suggestions and
        // announced by checkExistingCarNumber, so save just returns.
        boolean isExistingCarAccountFound = checkExistingCarNumber();
        if(isExistingCarAccountFound){
          tabs.setSelectedComponent(carPanel);
          if(carExistingNumberCheckBox.isVisible())carExistingNumberCheckBox.requestFocus();
            else carNextNumberCheckBox.requestFocus();
          return;
        }
      }
      // Trimmed values are written back so the inserted text has no outer spaces and the emptiness
      // checks are accurate.
      carTypeField.setText(carTypeField.getText().trim());
      carBrandField.setText(carBrandField.getText().trim());
      carModelField.setText(carModelField.getText().trim());
      carColorField.setText(carColorField.getText().trim());
      carRegNumberField.setText(carRegNumberField.getText().trim());
      carFrameNumberField.setText(carFrameNumberField.getText().trim());
      if("".equals(carFrameNumberField.getText().trim())){
        tabs.setSelectedComponent(carPanel);
        MessageBox.showMessage(
        this,
        PURPURCC.resources.getString("error.table.emptyfield", "\"" + carFrameNumberLabel.getText() + "\""),
        getTitle(),
        4,
        0);
        carFrameNumberField.requestFocus();
        return;
      }
      carEngineNumberField.setText(carEngineNumberField.getText().trim());
      if("".equals(carEngineNumberField.getText().trim())){
        tabs.setSelectedComponent(carPanel);
        MessageBox.showMessage(
        this,
        PURPURCC.resources.getString("error.table.emptyfield", "\"" + carEngineNumberLabel.getText() + "\""),
        getTitle(),
        4,
        0);
        carEngineNumberField.requestFocus();
        return;
      }
  }

  // Auto-commit is off so the purchase row, car row and counters commit or roll back together; the
  // finally block turns it back on.
  try{
    connection.setAutoCommit(false);
    // An unchanged edit skips all writes and goes straight to commit and closing the dialog.
    if(dataChanged || context.getId().equals("")){
      ResultSet rs = null;
      String insStr = "";
      if(context.getId().equals(""))
        insStr =
          "INSERT INTO materials_buy_companies "
        + "  (company_id, "
        + "  mat_id, "
        + "  measure, "
        + "  quantity, "
        + "  unit_price, "
        + "  date_created, "
        + "  number_account "
        + "  ) "
        + "VALUES " +
            "(?, ?, ?, ?, ?, ?, ?)";
      else{
        insStr = "UPDATE materials_buy_companies SET "
          + "  company_id = ?, "
          + "  mat_id= ?, "
          + "  measure= ?, "
          + "  quantity= ?, "
          + "  unit_price= ?, "
          + "  date_created= ?, "
          + "  number_account= ? "
        + "  WHERE mat_buy_comp_id = ? " ;
      }

      // Generated keys are requested for both statements but read only after the insert.
      statement = connection.prepareStatement(insStr, java.sql.Statement.RETURN_GENERATED_KEYS);

      statement.setString(1, clientCombo.getSelectedText());
      statement.setString(2, materialCombo.getSelectedText());

      if(!"".equals(measureField.getText())){
        statement.setString(3, measureField.getText());
      }else statement.setNull(3, java.sql.Types.VARCHAR);
      // DecimalFormat parses with the default locale's separator, the same one the pattern check
      // required.
      if(!"".equals(quantityField.getText())){
        java.text.DecimalFormat df = new java.text.DecimalFormat();
        try{
          java.lang.Number sum = df.parse(quantityField.getText());
          statement.setDouble(4, sum.doubleValue());
        }catch(java.text.ParseException pe){
        }
      }else statement.setNull(4, java.sql.Types.DECIMAL);
      if(!"".equals(unitPriceField.getText())){
        java.text.DecimalFormat df = new java.text.DecimalFormat();
        try{
          java.lang.Number sum = df.parse(unitPriceField.getText());
          statement.setDouble(5, sum.doubleValue());
        }catch(java.text.ParseException pe){
        }
      }else statement.setNull(5, java.sql.Types.DECIMAL);

      if (sDate != null){
          statement.setDate(6, new java.sql.Date(sDate.getTime()));
      }else{
       statement.setNull(6, java.sql.Types.DATE);
      }
      statement.setString(7, this.accountNumberField.getText().trim());
      if(context.getId().equals("")){
      // The first generated key becomes id, which links the car row to the new purchase.
      int k = statement.executeUpdate();
        if (k > 0) {
          rs = statement.getGeneratedKeys();
          rs.next();
          id = rs.getInt(1);
          System.out.println("Успешно въведен изкупен материал с ID " + id);
        }
      }else{
       statement.setInt(8, id);
       statement.executeUpdate();
      }
      statement.close();
      if(isVehicleMaterial()){
        boolean insertCar = context.getId().equals("");
        // An edit may lack a car row when the material was not a vehicle before, so its existence
        // decides between insert and update.
        if(!insertCar){
          statement = connection.prepareStatement("SELECT car_comp_id FROM materials_buy_companies_car WHERE mat_buy_comp_id = ?");
          statement.setInt(1, id);
          insertCar = !statement.executeQuery().next();
          statement.close();
        }
        if(insertCar)
          insStr =
            "INSERT INTO materials_buy_companies_car "
          + "  (mat_buy_comp_id, "
          + "  type, "
          + "  brand, "
          + "  model, "
          + "  color, "
          + "  reg_number, "
          + "  frame_number, "
          + "  engine_number, "
          + "  owner_id, "
          + "  certificate_number_account)" +
              " VALUES " +
              "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ";
        else{
          insStr = "UPDATE materials_buy_companies_car SET "
            + "  mat_buy_comp_id = ?, "
            + "  type= ?, "
            + "  brand= ?, "
            + "  model= ?, "
            + "  color= ?, "
            + "  reg_number= ?, "
            + "  frame_number= ?, "
            + "  engine_number= ?, "
            + "  owner_id= ? "
          + "  WHERE mat_buy_comp_id = ? " ;
        }

        statement = connection.prepareStatement(insStr);
        statement.setInt(1, id);
        if(!"".equals(carTypeField.getText())){
          statement.setString(2, carTypeField.getText());
        }else statement.setNull(2, java.sql.Types.VARCHAR);
        if(!"".equals(carBrandField.getText())){
          statement.setString(3, carBrandField.getText());
        }else statement.setNull(3, java.sql.Types.VARCHAR);
        if(!"".equals(carModelField.getText())){
          statement.setString(4, carModelField.getText());
        }else statement.setNull(4, java.sql.Types.VARCHAR);
        if(!"".equals(carColorField.getText())){
          statement.setString(5, carColorField.getText());
        }else statement.setNull(5, java.sql.Types.VARCHAR);
        if(!"".equals(carRegNumberField.getText())){
          statement.setString(6, carRegNumberField.getText());
        }else statement.setNull(6, java.sql.Types.VARCHAR);
        if(!"".equals(carFrameNumberField.getText())){
          statement.setString(7, carFrameNumberField.getText());
        }else statement.setNull(7, java.sql.Types.VARCHAR);
        if(!"".equals(carEngineNumberField.getText())){
          statement.setString(8, carEngineNumberField.getText());
        }else statement.setNull(8, java.sql.Types.VARCHAR);
        // Unticked, the client is stored as the owner; ticked, the owner combo's id is stored.
        if(!sameAsOwnerCheckBox.isSelected()){
          statement.setString(9, this.clientCombo.getSelectedText());
        }
        else
          statement.setString(9, this.ownerCombo.getSelectedText());
        // For new records parameter 10 is the certificate number, for a car row added by an edit it
        // is empty, and for updates it is the WHERE id.
        if(context.getId().equals("")){
          // The certificate is the text of whichever car checkbox is ticked; an edited purchase
          // keeps its stored certificate.
          if(carExistingNumberCheckBox.isSelected())
            statement.setString(10, carExistingNumberCheckBox.getText());
          else if(carNextNumberCheckBox.isSelected())
            statement.setString(10, carNextNumberCheckBox.getText());
          statement.execute();
        }else if(insertCar){
          statement.setNull(10, java.sql.Types.VARCHAR);
          statement.execute();
        }else{
         statement.setInt(10, id);
         statement.executeUpdate();
        }
        statement.close();
     }

     String stat3Str;
     // Advances only the counter whose suggestion was used, so the next dialog offers a fresh
     // number; a number equal to neither suggestion advances nothing.
     if(context.getId().equals("")){
      //Set the next number account if it was used
      if(statement != null) statement.close();
        String newNumberAccount = "";
      if(nextNumber.equals(accountNumberField.getText())){
        stat3Str = "SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =5";
        statement = connection.prepareStatement(stat3Str);
        rs = statement.executeQuery();
        if(rs.next()){
          // Read and increment happen inside the same transaction as the insert, so a failed save
          // leaves the counter unchanged.
          newNumberAccount = String.valueOf(rs.getInt("number_account") + 1);
        }
        if(statement != null) statement.close();
       stat3Str = "UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 5";
       statement = connection.prepareStatement(stat3Str);
       statement.setString(1, newNumberAccount);
       int k3 = statement.executeUpdate();
       if (k3 > 0){
         System.out.println("Успешно ъпдейтнат номер на следващ приемо-предавателен протокол!");
       }
       if(statement != null) statement.close();
     }else if(paddedNextNumber.equals(accountNumberField.getText())){
       stat3Str = "SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =6";
       statement = connection.prepareStatement(stat3Str);
       rs = statement.executeQuery();
       if(rs.next()){
         String strNextNumber = String.valueOf(rs.getInt("number_account") + 1);
         // Pads to seven digits: a stored 41 becomes 42, then five zeros give 0000042. More than
         // seven digits gives a negative array size and throws.
         String zeroString = new String(new char[7-strNextNumber.length()]).replace("\0", "0");
         newNumberAccount = zeroString + strNextNumber;
       }
       if(statement != null) statement.close();
       stat3Str = "UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 6";
       statement = connection.prepareStatement(stat3Str);
       statement.setString(1, newNumberAccount);
       int k3 = statement.executeUpdate();
       if (k3 > 0){
         System.out.println("Успешно ъпдейтнат номер на следващ приемо-предавателен протокол!");
       }
       if(statement != null) statement.close();
      }
    }
    // The car counters are advanced by the same read-and-increment pattern, row 7 for the plain
    // suggestion and row 8 for the padded one, depending on which car checkbox is ticked.
    if(isVehicleMaterial()){
        String newNumberAccount = "";
        if(statement != null) statement.close();
        if(this.carNextNumberCheckBox.isSelected()){
          stat3Str = "SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =7";
          statement = connection.prepareStatement(stat3Str);
          rs = statement.executeQuery();
          if(rs.next()){
            newNumberAccount = String.valueOf(rs.getInt("number_account") + 1);
          }
          if(statement != null) statement.close();
          stat3Str = "UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 7";
          statement = connection.prepareStatement(stat3Str);
          statement.setString(1, newNumberAccount);
          int k3 = statement.executeUpdate();
          if (k3 > 0){
           System.out.println("Успешно ъпдейтнат номер на следващ приемо-предавателен протокол!");
          }
          if(statement != null) statement.close();
        }else if(this.carExistingNumberCheckBox.isSelected()){
          stat3Str = "SELECT number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =8";
          statement = connection.prepareStatement(stat3Str);
          rs = statement.executeQuery();
          if(rs.next()){
            String strNextNumber = String.valueOf(rs.getInt("number_account") + 1);
            String zeroString = new String(new char[7-strNextNumber.length()]).replace("\0", "0");
            newNumberAccount = zeroString + strNextNumber;
          }
          if(statement != null) statement.close();
         stat3Str = "UPDATE MATERIALS_BUY_NUMBER_ACCOUNTS SET number_account=? WHERE mat_buy_num_acc = 8";
         statement = connection.prepareStatement(stat3Str);
         statement.setString(1, newNumberAccount);
         int k3 = statement.executeUpdate();
         if (k3 > 0){
           System.out.println("Успешно ъпдейтнат номер на следващата фактура!");
         }
         if(statement != null) statement.close();
       }
      }
  }

   // After commit the context receives the client's display text and, for a new purchase, the
   // generated id, and the dialog hides.
   connection.commit();
   ready = false;
   context.setFullText(clientCombo.getSelectedDisplayText());
   if(context.getId().equals(""))context.setId(String.valueOf(id));
   this.setVisible(false);
  }catch(SQLException ex){
   // The rollback discards any rows written before the failure; the error is shown, then rethrown
   // to the caller.
   DatabaseModule.handleError(this, ex);
   connection.rollback();
   DBRoutines.getInternalEC(ex.getErrorCode(), PURPURCC.config.getDbmsType());
   ex.printStackTrace();
   MessageBox.showDetailedMessage(
    this,
    PURPURCC.resources.getString("error.generalerror"),
    getTitle(),
    ex.getMessage(),
    4,
    0);
    throw ex;
   }finally{
    // Runs on success and failure, returning the shared connection to auto-commit.
    connection.setAutoCommit(true);
   }
   // Clearing the suggestions after a successful save means any later comparison needs fresh
   // values from loadNextNumbers.
   paddedNextNumber = "";
   nextNumber = "";
   paddedNextCarNumber = "";
   nextCarNumber = "";
  }

 /**
  * Replaces the field's document with a length-limited one, so the documentHandler is added to the
  * new document rather than the old one.
  */
 private void setupTextField(JTextComponent tf, int length, boolean inputBackground){
   if(inputBackground) tf.setBackground(MainFrame.inputBackground);
   CharLimitedDocument charDoc = new CharLimitedDocument(length);
   tf.setDocument(charDoc);
   tf.getDocument().addDocumentListener(documentHandler);
  }

  /**
   * Зарежда фирмите
   * @param cbClients JComboBox
   */
  @SneakyThrows
  private void loadClients(SearchableComboBox cbClients) {
    // Fills a company combo ordered by name with a leading blank entry; every item carries the
    // bulstat as its search key for selectBySearchKey.
    Statement st = null;
    try{
      st =  connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rs =  st.executeQuery(
        "SELECT " +
      "       cl.company_id, " +
      "       cl.name, " +
      "       cl.bulstat " +
      "  FROM " +
      "       companies cl " +
      " ORDER BY cl.name ");

      // Removing first makes the method usable for reloading an already filled combo.
      cbClients.removeAllItems();
      CompanyItem clientItem = new CompanyItem();
      // The blank item has an empty search key, so selectBySearchKey with an empty string selects
      // it.
      clientItem.setSearchKey("");
      cbClients.addItem(clientItem);
      while (rs.next()) {
        clientItem = new CompanyItem(rs.getString("company_id"), rs.getString("name"), rs.getString("bulstat"));
        clientItem.setSearchKey(rs.getString("bulstat"));
        cbClients.addItem(clientItem);
      }
    } finally{
      if (st != null)
         st.close();
    }
  }

  /**
   * Зарежда кода и имена на материалите
   * @param cbMaterials JComboBox
   */
  @SneakyThrows
  private void loadMaterials(SearchableComboBox cbMaterials) {
    // Fills the material combo with a leading blank item, then active materials available to
    // companies, highest show_priority first and then by code.
    Statement st = null;
    try {
      st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = st.executeQuery(
          "SELECT "
          + "         mat.mat_id, "
          + "         mat.mat_name, "
          + "         mat.mat_code, "
          + "         mat.dangerous,"
          + "         mat.isVehicle "
          + "   FROM "
          + "         materials mat "
          + "    WHERE "
          + "         mat.active = 1 "
          + "         AND  mat.available_company = 1 "
          + " ORDER BY "
          + "         mat.show_priority DESC, mat.mat_code ASC");

      cbMaterials.removeAllItems();
      CodedItem ri = new CodedItem();
      cbMaterials.addItem(ri);
      while (rs.next()) {
        ri = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"), rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
        // The isVehicle column becomes the flag that isVehicleMaterial reads to switch on the car
        // handling.
        ri.setFlagged(rs.getBoolean("isVehicle"));
        cbMaterials.addItem(ri);
      }
    } finally {
      if (st != null)
        st.close();
    }
  }
  /**
   * Rounds by formatting to four decimals and parsing back with the same locale: 1.23456 gives
   * 1.2346. A parse failure returns 0.
   */
  private static double roundTo4(double value) {
    DecimalFormat nf = new DecimalFormat("#0.0000");
    String str = nf.format(value);
    try {
      return nf.parse(str).doubleValue();
    }
    catch (ParseException ex) {
    }
    return 0;
  }
  /**
   * Computes priceField from the current texts; empty text or a lone separator counts as 0, and a
   * comma is turned into a dot for Double.parseDouble.
   */
  public final void updateTotal(){
   double price = 0;
   String unit_price_str = "0", quantity_str = "0";
   if(!"".equals(unitPriceField.getText()) && !".".equals(unitPriceField.getText()) && !",".equals(unitPriceField.getText())){
     unit_price_str = unitPriceField.getText();
   }
   if(!"".equals(quantityField.getText()) && !".".equals(quantityField.getText()) && !",".equals(quantityField.getText())){
   quantity_str = quantityField.getText();
   }
   unit_price_str = unit_price_str.replace(',', '.');
   quantity_str = quantity_str.replace(',', '.');
   double unit_price_num = roundTo4(Double.parseDouble(unit_price_str));
   double quantity_num = roundTo4(Double.parseDouble(quantity_str));
   // Example: unit price "2,5" and quantity "10" become 2.5 and 10, giving 25, shown as 25.0000
   // with the locale separator.
   price = unit_price_num * quantity_num;
   DecimalFormat nf = new DecimalFormat("#0.0000");
   String str = nf.format(price);
   priceField.setText(str);
 }

  /**
   * Looks up the typed account number. Returns false when it is unused, or when the stored row has
   * the same client id and date, treating that as the same document. Otherwise it prompts the user
   * and returns true, so save stops.
   */
  @SneakyThrows
  final boolean checkExistingNumber(){
    PreparedStatement st = null;
    try{
     st = connection.prepareStatement(
      "SELECT "
      + "        c.company_id, "
      + "        m.date_created, "
      + "        m.number_account "
      + "   FROM "
      +        " materials_buy_companies m "
      + "        LEFT OUTER JOIN companies c ON(m.company_id = c.company_id) "
      + " WHERE "
      + "        m.number_account = ? ",
      ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
     st.setString(1, this.accountNumberField.getText());
     ResultSet rs = st.executeQuery();
     // Only the first matching row is examined.
     if(!rs.next()){
       return false;
     }
     existingAccountFound = true;
     String idsFound = rs.getString("company_id");
     String dateFound = "";
     java.sql.Date dateD = null;
     SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
     dateD = rs.getDate("date_created");
     if(dateD == null) dateFound = "";
      else dateFound = sdf.format(dateD);
     rs.getString("number_account");
     System.out.println("CompanyId" + idsFound + "CompanyIdCombo" + this.clientCombo.getSelectedText());
     System.out.println("Date" + dateFound + "DateDetails" + this.dateCreatedField.getText());
     // The stored date is formatted as dd.MM.yyyy, the same form as the date label, so texts
     // compare directly.
     if(idsFound.equals(this.clientCombo.getSelectedText()) && dateFound.equals(this.dateCreatedField.getText())){
       return false;
     }
     // With no suggestion ticked, as in edit mode, the stored client and date are copied in
     // without a choice.
     if(!this.existingNumberCheckBox.isSelected() && !this.nextNumberCheckBox.isSelected()){
       MessageBox.showMessage(
         this,
         PURPURCC.resources.getString("noms.materialbuydetails.loadexistingdata"),
           getTitle(),
           4,
           1);
       this.dateCreatedField.setText(dateFound);
       clientCombo.selectItemByText(idsFound);
     }else{
      int n;
      final String[] options = {PURPURCC.resources.getString("noms.materialbuydetails.questionexistdata.loadclientdata"),
        PURPURCC.resources.getString("noms.materialbuydetails.questionexistdata.loadnextaccountnumber")
      };
      // Option 0 loads the stored client and date, option 1, the default, switches to a fresh
      // suggested number; closing the dialog returns -1 (CLOSED_OPTION).
      n = JOptionPane.showOptionDialog(this, PURPURCC.resources.getString("noms.materialbuydetails.questionexistdata"),getTitle(),JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

      //fill variables with next numbers in case of next number option is chosen
      loadNextNumbers();
      // The labels are refreshed before either branch, so the number copied below is current.
      existingNumberCheckBox.setText(paddedNextNumber);
      nextNumberCheckBox.setText(nextNumber);
      if(n == -1) this.accountNumberField.requestFocus();
      // Loading the stored data unticks both suggestions, so save later compares the number
      // against the loaded client and date only.
      if(n == JOptionPane.YES_OPTION){
       this.dateCreatedField.setText(dateFound);
       clientCombo.selectItemByText(idsFound);
       this.existingNumberCheckBox.setSelected(Boolean.FALSE);
       this.nextNumberCheckBox.setSelected(Boolean.FALSE);
      }else if(n == JOptionPane.NO_OPTION){
       // Copies the ticked suggestion's new text into the account field; with neither ticked the
       // field is emptied.
       String result = "";
       if(this.existingNumberCheckBox.isSelected()) result = existingNumberCheckBox.getText();
       else if(this.nextNumberCheckBox.isSelected()) result = nextNumberCheckBox.getText();
       this.accountNumberField.setText(result);
       if(tabs.getSelectedIndex() != 0) tabs.setSelectedIndex(0);
       if(this.existingNumberCheckBox.isVisible()) this.existingNumberCheckBox.requestFocus();
       else if(this.nextNumberCheckBox.isVisible()) this.nextNumberCheckBox.requestFocus();
      }
     }
   }finally{
      if(st != null)
       st.close();
   }
   return true;
  }

  /**
   * Reads counter rows 5 and 6 and derives the next plain and padded numbers; a missing row leaves
   * its field unchanged.
   */
  private void loadNextNumbers(){
   PreparedStatement st = null;
   ResultSet rs = null;
   try{
    String stat3Str = "SELECT mat_buy_num_acc, number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =5 OR mat_buy_num_acc =6";
    st = connection.prepareStatement(stat3Str);
    rs = st.executeQuery();
    while(rs.next()){
     switch(rs.getInt("mat_buy_num_acc")){
      case 5:
        nextNumber = String.valueOf(rs.getInt("number_account") + 1);
        break;
      case 6:
        String strNextNumber = String.valueOf(rs.getInt("number_account") + 1);
        // Padding to seven digits: 41 becomes 42, then 0000042. A value of eight or more digits
        // makes the array size negative; that exception is caught below and shown.
        String zeroString = new String(new char[7-strNextNumber.length()]).replace("\0", "0");
        paddedNextNumber = zeroString + strNextNumber;
        break;
     }
    }
   }catch (Exception ex) {
      // Errors are shown on whichever parent the dialog was built with, then the finally block
      // closes the result set and statement.
      PURPURCC.showError((this.isStandalone() ? this.parentWindow : this.parentFrame), ex);
    }finally {
      try {
        if(rs != null) rs.close();
        if(st != null) st.close();
      }catch(Exception ex){
        logger.error(ex);
      }
    }
  }

  /**
   * Reads the flag set from materials.isVehicle in loadMaterials; the blank first item carries
   * whatever default CodedItem has.
   */
  final boolean isVehicleMaterial(){
    CodedItem material = (CodedItem)materialCombo.getSelectedItem();
    if(!material.isFlagged())
      return false;
    return true;
  }

  /**
   * Looks up the visible car checkbox's text as a certificate number. Returns false if unused; if
   * taken, reloads both car suggestions into the checkbox labels, tells the user and returns true
   * so save stops.
   */
  @SneakyThrows
  private boolean checkExistingCarNumber(){
    PreparedStatement st = null;
    try{
     st = connection.prepareStatement(
      "SELECT "
      + "        m.car_comp_id "
      + "   FROM "
      +        " materials_buy_companies_car m "
      + " WHERE "
      + "        m.certificate_number_account = ? ",
      ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
     String textFieldUsed = "";
     // The visible checkbox is the one chosen by the layout in initComponents, whichever one is
     // ticked.
     if(carExistingNumberCheckBox.isVisible()){
       textFieldUsed = carExistingNumberCheckBox.getText();
     }else{
       textFieldUsed = carNextNumberCheckBox.getText();
     }
     st.setString(1, textFieldUsed);
     ResultSet rs = st.executeQuery();
     if(!rs.next()){
       return false;
     }
     loadNextCarNumbers();
     carExistingNumberCheckBox.setText(paddedNextCarNumber);
     carNextNumberCheckBox.setText(nextCarNumber);
     MessageBox.showMessage(
     this,
     PURPURCC.resources.getString("noms.materialbuydetails.loadnextnumberaccountcar"),
       getTitle(),
       4,
       1);
   }finally{
      if(st != null)
       st.close();
   }
   return true;
  }

  /**
   * Same as loadNextNumbers for counter rows 7 and 8, filling the car suggestions.
   */
  private void loadNextCarNumbers(){
   PreparedStatement st = null;
   ResultSet rs = null;
   try{
    String stat3Str = "SELECT mat_buy_num_acc, number_account FROM MATERIALS_BUY_NUMBER_ACCOUNTS WHERE mat_buy_num_acc =7 OR mat_buy_num_acc =8";
    st = connection.prepareStatement(stat3Str);
    rs = st.executeQuery();
     while(rs.next()){
       switch(rs.getInt("mat_buy_num_acc")){
        case 7:
          this.nextCarNumber = Integer.toString(rs.getInt("number_account") + 1);
          break;
        case 8:
          String strNextNumber = String.valueOf(rs.getInt("number_account") + 1);
          String zeroString = new String(new char[7-strNextNumber.length()]).replace("\0", "0");
          this.paddedNextCarNumber = zeroString + strNextNumber;
          break;
       }
     }
   }catch (Exception ex) {
      PURPURCC.showError((this.isStandalone() ? this.parentWindow : this.parentFrame), ex);
    }finally {
      try {
        if(rs != null) rs.close();
        if(st != null) st.close();
      }catch(Exception ex){
        logger.error(ex);
      }
    }
  }
  /**
   * True when the dialog was built with a MainWindow, since only the frame constructor sets
   * parentFrame.
   */
  final boolean isStandalone(){
  if(parentFrame == null)
    return true;
  return false;
  }

  // The argument is ignored; any call marks the data as changed.
  void setDataChanged(boolean changed){
    // save tests this flag before rewriting an existing purchase row.
    dataChanged = true;
  }

  // Does nothing.
  void updateOwnerTab(boolean visible){
  }

  /**
   * Selects the first item whose search key (the bulstat from loadClients) equals the given text;
   * when none matches, the selection stays as it was. Every item must be a CompanyItem or the cast
   * fails.
   */
  void selectBySearchKey(SearchableComboBox combo, String searchKey){
    for(int i = 0; i < combo.getItemCount(); i++){
      CompanyItem item = (CompanyItem)combo.getItemAt(i);
      if(item.getSearchKey().equals(searchKey)){
        combo.setSelectedIndex(i);
        return;
      }
    }
  }
}
