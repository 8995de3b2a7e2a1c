/*
 * Runs a modal settings dialog that edits one HelpProject record on three tabs: database
 * connection fields, three file paths, and view options. The constructor builds the form, fills it
 * from the given project or from one it loads, and only then attaches change listeners. Cancel and
 * window closing both treat an enabled OK button as a sign of unsaved edits. save validates the
 * form, copies it into the shared project and writes it through ConfigManager, while
 * testConnection and the three choose methods work on the form alone. A look-and-feel preview
 * applied while the dialog is open is set back to the stored level when the dialog closes without
 * saving.
 */
package com.du.cc.config;

import com.du.cc.PURPURCC;
import com.du.cc.DatabaseModule;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.app.ui.base.EscapeDialog;
import com.isydc.io.FileUtil;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.MessageBox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Extends EscapeDialog, whose installEscapeKey is called at the end of the constructor. Each
 * control maps to a HelpProject property whose name differs from the label: driver to name, URL to
 * path, username to title, password to summary, look-and-feel index to level, the show and ribbon
 * check boxes to indexed and searchable, and the help, designer and generator paths to topic,
 * locale and footer. loadConfiguration and save must keep this mapping in step.
 */
public final class ConfigurationDialog
        extends EscapeDialog {

    private JPanel contentPanel = new JPanel();
    private JPanel dbPanel = new JPanel();
    private JPanel pathsPanel = new JPanel();
    private JPanel visualPanel = new JPanel();
    private JButton cancelButton = new JButton();
    /**
     * Package-private, unlike the other controls, and installed as the root pane's default button.
     * cancel and processWindowEvent read its enabled state to decide whether to ask about unsaved
     * changes.
     */
    JButton okButton = new JButton();
    private JButton restoreButton = new JButton();
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JTextField jdbcDriverField = new JTextField();
    private JTextField jdbcUrlField = new JTextField();
    private JTextField usernameField = new JTextField();
    private JLabel jdbcDriverLabel = new JLabel();
    private JLabel jdbcUrlLabel = new JLabel();
    private JLabel usernameLabel = new JLabel();
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    private JLabel lookAndFeelLabel = new JLabel();
    /**
     * Created in the constructor over the owner's lookAndFeelModel. Its selected index is the
     * value stored as the project's level and passed to lookAndFeelFor.
     */
    private JComboBox lookAndFeelCombo;
    private JCheckBox showCheckBox = new JCheckBox();
    private JCheckBox ribbonCheckBox = new JCheckBox();
    private JPanel lookAndFeelPanel = new JPanel();
    private TitledBorder viewBorder;
    private JButton testButton = new JButton();
    /**
     * The owner passed to the constructor. Its concrete type, MainFrame or MainWindow, picks the
     * branch in every method that touches the look and feel or the show-button text, and its size
     * and location are used to centre the dialog.
     */
    private JFrame mainFrame;
    private JButton testConnectionButton = new JButton();
    /**
     * The project being edited, either passed in or loaded by the constructor; it stays null if
     * that load fails. save overwrites it through copyFrom before writing it to disk, and cancel
     * and close read its indexed flag and level to undo previews.
     */
    private HelpProject configuration;
    /**
     * Source that restoreDefaults reloads from; it keeps the empty initial value unless the
     * constructor is given a path.
     */
    private String originalPath = "";
    private JButton helpFileBrowseButton = new JButton();
    private JTextField helpFileField = new JTextField();
    private JLabel helpLocationLabel = new JLabel();
    private JButton designerBrowseButton = new JButton();
    private JTextField designerField = new JTextField();
    private JButton generatorBrowseButton = new JButton();
    private JTextField generatorField = new JTextField();
    private JPanel southPanel = new JPanel();
    private JPanel westPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private JPanel westSpacer = new JPanel();
    private JPanel eastSpacer = new JPanel();
    private JPanel northSpacer = new JPanel();
    private JPanel dbGridPanel = new JPanel();
    private JPanel dbContentPanel = new JPanel();
    private FlowLayout flowLayout = new FlowLayout();
    private JPanel pathsGridPanel = new JPanel();
    /**
     * Set once the user has agreed to the first live look-and-feel change. After that no further
     * confirmation is asked, and cancel or window closing reapply the stored level to undo the
     * preview.
     */
    private boolean lookAndFeelApplied = false;
    /**
     * Combo index recorded right after the initial load; save calls applyLookAndFeel only when the
     * selection differs from it.
     */
    private int previousLookAndFeelIndex = -1;
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Builds the whole form, then fills it. When project is null it loads the user configuration;
     * a failure there is logged and reported with message6, and configuration stays null.
     * Exceptions thrown while building the layout are only logged, so the dialog can come up
     * partly built.
     */
    public ConfigurationDialog(JFrame com, HelpProject project, String path, boolean dialog) {
        super(com, "", true);

        this.mainFrame = com;

        // Only these two owner types supply a model for the combo; any other owner is logged and
        // reported with message11.
        if (com instanceof MainFrame) {
            this.lookAndFeelCombo = new JComboBox<>(((MainFrame) com).lookAndFeelModel);
        } else if (com instanceof MainWindow) {
            this.lookAndFeelCombo = new JComboBox<>(((MainWindow) com).lookAndFeelModel);
        } else {
            logger.error("Undefine Main Frame in CC!!!");
            MessageBox.showMessage(com, PURPURCC.resources.getString("configuration.messages.message11"),
                    PURPURCC.resources.getString("configuration.title"), 4, 0);
        }
        this.lookAndFeelCombo.setBackground(MainFrame.inputBackground);
        this.lookAndFeelCombo.setMaximumRowCount(16);
        this.configuration = project;
        this.originalPath = path;
        // Loads from disk only when the caller passed no project. The arguments true and 1 are
        // handed to ConfigManager.load as given.
        if (this.configuration == null) {
            ConfigManager manager = new ConfigManager();

            try {
                this.configuration = manager.load(ConfigManager.userConfigDir, true, 1);
            } catch (Exception e) {
                logger.error(e);
                MessageBox.showMessage(com, PURPURCC.resources.getString("configuration.messages.message6"),
                        PURPURCC.resources.getString("configuration.title"), 4, 0);
            }
        }
        // Turns on window events for this component, so processWindowEvent below receives the
        // closing event even though no WindowListener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            viewBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)),
                    PURPURCC.resources.getString("configuration.visualisationpane.view"));
            this.setModal(true);
            this.setTitle(PURPURCC.resources.getString("configuration.title"));
            this.contentPanel.setLayout(new BorderLayout());
            this.contentPanel.setPreferredSize(new Dimension(455, 360));
            this.dbPanel.setLayout(new BorderLayout());
            this.okButton.setText(PURPURCC.resources.getString("buttons.ok"));
            this.restoreButton.setText(PURPURCC.resources.getString("buttons.restore"));
            this.okButton.addActionListener(new ButtonActionListener(this));
            // Starts disabled, so a dialog that has not been edited closes without the
            // unsaved-changes question.
            this.okButton.setEnabled(false);
            this.restoreButton.addActionListener(new CloseDialogListener(this));
            this.addComponentListener(new ShownFocusAdapter(this));
            this.cancelButton.setText(PURPURCC.resources.getString("buttons.cancel"));
            this.cancelButton.addActionListener(new CloseActionListener(this));
            this.jdbcDriverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            this.jdbcDriverLabel.setText(PURPURCC.resources.getString("configuration.dbpane.jdbcdriver"));
            this.jdbcUrlLabel.setToolTipText("");
            this.jdbcUrlLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            this.jdbcUrlLabel.setText(PURPURCC.resources.getString("configuration.dbpane.jdbcurl"));
            this.usernameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            this.usernameLabel.setText(PURPURCC.resources.getString("configuration.dbpane.username"));
            this.passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            this.passwordLabel.setText(PURPURCC.resources.getString("configuration.dbpane.password"));
            this.testConnectionButton.setText(PURPURCC.resources.getString("configuration.buttons.testconnection"));
            this.testConnectionButton.addActionListener(new TestConnectionListener(this));
            this.visualPanel.setLayout(new FlowLayout());
            this.pathsPanel.setLayout(new FlowLayout());
            this.lookAndFeelLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            this.lookAndFeelLabel.setText(PURPURCC.resources.getString("configuration.visualisationpane.lookandfeel"));
            this.showCheckBox.setMargin(new Insets(0, 0, 0, 0));
            this.showCheckBox.setText(PURPURCC.resources.getString("configuration.visualisationpane.show"));
            this.ribbonCheckBox.setMargin(new Insets(0, 0, 0, 0));
            this.ribbonCheckBox.setText(PURPURCC.resources.getString("configuration.visualisationpane.ribbon"));
            this.lookAndFeelPanel.setBorder(this.viewBorder);
            this.testButton.setText(PURPURCC.resources.getString("configuration.buttons.test"));
            this.testButton.addActionListener(new LookAndFeelListener(this));
            this.helpFileBrowseButton.setText(PURPURCC.resources.getString("buttons.browse"));
            this.helpFileBrowseButton.addActionListener(new HelpFileChooserListener(this));
            this.generatorBrowseButton.setText(PURPURCC.resources.getString("buttons.browse"));
            this.generatorBrowseButton.addActionListener(new GeneratorFileChooserListener(this));
            this.designerBrowseButton.setText(PURPURCC.resources.getString("buttons.browse"));
            this.designerBrowseButton.addActionListener(new DesignerFileChooserListener(this));
            this.southPanel.setLayout(new BorderLayout());
            this.westPanel.setPreferredSize(new Dimension(160, 10));
            ((FlowLayout) this.westPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            // These 5-pixel spacers go on the west, east and north sides of the content panel and
            // leave a margin around the tab pane.
            this.westSpacer.setPreferredSize(new Dimension(5, 5));
            this.eastSpacer.setPreferredSize(new Dimension(5, 5));
            this.northSpacer.setPreferredSize(new Dimension(10, 5));
            this.jdbcDriverField.setBackground(MainFrame.inputBackground);
            this.jdbcUrlField.setBackground(MainFrame.inputBackground);
            this.usernameField.setBackground(MainFrame.inputBackground);
            this.dbContentPanel.setLayout(new BorderLayout());
            this.flowLayout.setAlignment(FlowLayout.LEFT);
            this.dbPanel.add(this.dbContentPanel, BorderLayout.CENTER);
            this.dbPanel.add(this.dbGridPanel, BorderLayout.NORTH);
            this.dbGridPanel.setLayout(new GridBagLayout());
            // This empty 2x2 label in row 0, with its 5-pixel insets, adds a small gap above the
            // driver row; jLabel1 in row 6 does the same below the test button.
            JLabel jLabel = new JLabel();
            jLabel.setPreferredSize(new Dimension(2, 2));
            this.dbGridPanel.add(jLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            // Every row follows one scheme: the label sits in column 0 with no weight and is
            // anchored east, and the field sits in column 1 with weightx 1.0 and horizontal fill,
            // so any extra width goes to the fields.
            this.dbGridPanel.add(this.jdbcDriverLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.dbGridPanel.add(this.jdbcDriverField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));

            this.dbGridPanel.add(this.jdbcUrlLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.dbGridPanel.add(this.jdbcUrlField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            this.dbGridPanel.add(this.usernameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.dbGridPanel.add(this.usernameField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            this.dbGridPanel.add(this.passwordLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.dbGridPanel.add(this.passwordField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            // The test button sits under the fields in column 1 without fill, so it keeps its
            // preferred width instead of stretching like the fields above it.
            this.dbGridPanel.add(this.testConnectionButton, new GridBagConstraints(1, 5, 0, 0, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
            JLabel jLabel1 = new JLabel();
            jLabel1.setPreferredSize(new Dimension(2, 2));
            this.dbGridPanel.add(jLabel1, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

            // The view options use the same two-column scheme. The test button goes in column 2 of
            // row 0, next to the combo.
            this.lookAndFeelPanel.setLayout(new GridBagLayout());

            this.lookAndFeelPanel.add(this.lookAndFeelLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.lookAndFeelPanel.add(this.lookAndFeelCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            this.lookAndFeelPanel.add(this.showCheckBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            this.lookAndFeelPanel.add(this.ribbonCheckBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            this.lookAndFeelPanel.add(this.testButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 2), 0, 0));

            // The path rows start at row 2. GridBagLayout gives empty rows no height, so the
            // 20-pixel top insets on row 2 are what create the gap above the first path.
            this.pathsGridPanel.setLayout(new GridBagLayout());
            this.helpFileBrowseButton.setMargin(new Insets(0, 4, 0, 4));
            // pathsPanel uses FlowLayout, so pathsGridPanel is shown at its preferred size and the
            // fields' weightx has no spare width to share. The 12 columns here set the help
            // field's preferred width.
            this.helpFileField.setColumns(12);

            // Buttons go south, spacers on three sides, and the tab pane takes the remaining
            // centre space.
            this.contentPanel.add(this.southPanel, BorderLayout.SOUTH);
            this.contentPanel.add(this.westSpacer, BorderLayout.WEST);
            this.contentPanel.add(this.eastSpacer, BorderLayout.EAST);
            this.contentPanel.add(this.northSpacer, BorderLayout.NORTH);
            this.contentPanel.add(this.tabbedPane, java.awt.BorderLayout.CENTER);

            this.helpLocationLabel.setText(PURPURCC.resources.getString("configuration.pathspane.helplocation"));

            this.visualPanel.add(this.lookAndFeelPanel, null);

            this.generatorBrowseButton.setMargin(new Insets(0, 4, 0, 4));
            this.designerBrowseButton.setMargin(new Insets(0, 4, 0, 4));

            // Each path row holds a label, a field and a browse button in columns 0 to 2. The
            // designer and generator labels are created inline and are not kept as fields.
            this.pathsGridPanel.add(this.helpLocationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 5, 5, 5), 0, 0));
            this.pathsGridPanel.add(this.helpFileField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 0));
            this.pathsGridPanel.add(this.helpFileBrowseButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 2, 2), 0, 0));
            this.pathsGridPanel.add(new JLabel(PURPURCC.resources.getString("configuration.pathspane.designerlocation")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.pathsGridPanel.add(this.designerField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            this.pathsGridPanel.add(this.designerBrowseButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), 0, 0));
            this.pathsGridPanel.add(new JLabel(PURPURCC.resources.getString("configuration.pathspane.generatorlocation")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.pathsGridPanel.add(this.generatorField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
            this.pathsGridPanel.add(this.generatorBrowseButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 2, 2), 0, 0));

            this.pathsPanel.add(this.pathsGridPanel, null);
            // The restore button sits on the left, and OK and Cancel sit on the right.
            this.southPanel.add(this.westPanel, BorderLayout.WEST);
            this.westPanel.add(this.restoreButton, null);
            this.southPanel.add(this.eastPanel, BorderLayout.EAST);
            this.eastPanel.add(this.okButton, null);
            this.eastPanel.add(this.cancelButton, null);
            ((FlowLayout) this.eastPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
            // The form is filled before any listener is attached below, so this initial fill does
            // not count as a change. restoreDefaults calls loadConfiguration later, with the
            // listeners in place, so a restore does count.
            this.loadConfiguration(this.configuration);
            // Taken after the load, so it holds the stored level, or 0 when that level was outside
            // the combo's range.
            this.previousLookAndFeelIndex = this.lookAndFeelCombo.getSelectedIndex();
            // A single listener instance watches all seven text documents, the password field
            // included.
            FieldChangeListener listener = new FieldChangeListener(this);
            this.jdbcDriverField.getDocument().addDocumentListener(listener);
            this.jdbcUrlField.getDocument().addDocumentListener(listener);
            this.usernameField.getDocument().addDocumentListener(listener);
            this.passwordField.getDocument().addDocumentListener(listener);
            this.helpFileField.getDocument().addDocumentListener(listener);
            this.generatorField.getDocument().addDocumentListener(listener);
            this.designerField.getDocument().addDocumentListener(listener);
            this.lookAndFeelCombo.addActionListener(new EnableOnActionListener(this));
            this.showCheckBox.addActionListener(new EnableOnClickListener(this));
            this.ribbonCheckBox.addActionListener(new EnableOnRefreshListener(this));
            this.getContentPane().add(this.contentPanel);

            // The tab order is database, paths, view. save and testConnection switch to dbPanel or
            // pathsPanel when they report an error.
            this.tabbedPane.add(this.dbPanel, PURPURCC.resources.getString("configuration.dbpane.caption"));
            this.tabbedPane.add(this.pathsPanel, PURPURCC.resources.getString("configuration.pathspane.caption"));
            this.tabbedPane.add(this.visualPanel, PURPURCC.resources.getString("configuration.visualisationpane.caption"));
            ComponentsUtil.addTextFieldsFocusListners(this);
            installEscapeKey(this);
            // Enter in a field presses OK through the default button. While OK is disabled, Enter
            // does nothing.
            this.getRootPane().setDefaultButton(this.okButton);
            // Centres the dialog over its owner. Example: an owner of 1000x800 at (100,50) and a
            // dialog of 465x400 give x = 535/2 + 100 = 367 with integer division, and y = 400/2 +
            // 50 = 250.
            Dimension dimension = this.getPreferredSize();
            Dimension dimension1 = this.mainFrame.getSize();
            Point point = this.mainFrame.getLocation();
            this.setLocation((dimension1.width - dimension.width) / 2 + point.x, (dimension1.height - dimension.height) / 2 + point.y);

        } catch (Exception e) {
            // Layout errors end up here and are only logged; the dialog is not disposed.
            logger.error(e);
        }
    }

    @Override // пользователь нажал на X в рамке окна настройки
    protected final void processWindowEvent(WindowEvent e) {
        if (e.getID() == 201) // Window Closing
        {
            // When the answer is 2 the method returns before super.processWindowEvent, so the
            // closing event is dropped and the dialog stays open with its edits.
            if (this.okButton.isEnabled()) {
                if (MessageBox.showMessage(this, PURPURCC.resources.getString("configuration.notsaved"), this.getTitle(),
                        3, 3, 1) == 2) {
                    return;
                }
            }
            try {
                // Resets the owner's show-button text from the stored indexed flag, which drops
                // any preview from the show check box. For MainWindow the static updateButtonText
                // is called, and it takes no argument. Exceptions, including the one for an
                // unknown owner type, are swallowed so the dialog is still disposed.
                if (this.mainFrame instanceof com.du.cc.MainFrame) {
                    ((com.du.cc.MainFrame) this.mainFrame).setShowButtonText(this.configuration.isIndexed());
                } else if (this.mainFrame instanceof com.du.cc.MainWindow) {
                    this.configuration.isIndexed();
                    com.du.cc.MainWindow.updateButtonText();
                } else {
                    throw new Exception("Undefine MainFrame in CC!!!");
                }
                // Runs only if a preview was applied. Reapplying the stored level undoes it, and
                // applyLookAndFeel asks no question here because the flag is already set.
                if (this.lookAndFeelApplied) {
                    this.applyLookAndFeel(this.configuration.getLevel());
                }
            } catch (Exception e1) {
            }
            // Disposes first and then lets the superclass handle the closing event.
            this.dispose();
        }
        super.processWindowEvent(e);
    }

    /**
     * Fills every control from a project; a null project leaves the form as it is. A level outside
     * the combo's range makes setSelectedIndex throw IllegalArgumentException, and the catch then
     * selects entry 0. For example, a stored level of 40 with fewer entries shows the first entry.
     */
    private void loadConfiguration(HelpProject argument) {
        if (argument != null) {
            this.jdbcDriverField.setText(argument.getName());
            this.jdbcUrlField.setText(argument.getPath());
            this.usernameField.setText(argument.getTitle());
            this.passwordField.setText(argument.getSummary());
            try {
                this.lookAndFeelCombo.setSelectedIndex(argument.getLevel());
            } catch (Exception e) {
                this.lookAndFeelCombo.setSelectedIndex(0);
            }
            this.showCheckBox.setSelected(argument.isIndexed());
            this.ribbonCheckBox.setSelected(argument.isSearchable());
            this.helpFileField.setText(argument.getTopic());
            this.designerField.setText(argument.getLocale());
            this.generatorField.setText(argument.getFooter());
            // Moves the caret to 0 so long paths and URLs show their start instead of their end
            // after setText.
            this.jdbcDriverField.setCaretPosition(0);
            this.jdbcUrlField.setCaretPosition(0);
            this.helpFileField.setCaretPosition(0);
            this.designerField.setCaretPosition(0);
            this.generatorField.setCaretPosition(0);
        }
    }

    /**
     * Repeats the closing branch of processWindowEvent for the Cancel button, so the two must be
     * changed together. Answer 2 keeps the dialog open; otherwise the stored show flag and level
     * are restored and the dialog is disposed.
     */
    final void cancel() {
        if (this.okButton.isEnabled()) {
            if (MessageBox.showMessage(this, PURPURCC.resources.getString("configuration.notsaved"), this.getTitle(),
                    3, 3, 1) == 2) {
                return;
            }
        }
        try {
            if (this.mainFrame instanceof com.du.cc.MainFrame) {
                ((com.du.cc.MainFrame) this.mainFrame).setShowButtonText(this.configuration.isIndexed());
            } else if (this.mainFrame instanceof com.du.cc.MainWindow) {
                this.configuration.isIndexed();
                com.du.cc.MainWindow.updateButtonText();
            } else {
                throw new Exception("Undefine MainFrame in CC!!!");
            }
            if (this.lookAndFeelApplied) {
                this.applyLookAndFeel(this.configuration.getLevel());
            }
        } catch (Exception e) {
        }
        this.dispose();
    }

    /**
     * Validates the three database fields, checks the three paths with the user, and gathers the
     * form into a new project. It then previews the look and feel and updates the show button, and
     * finally copies the project into configuration and writes it out. Each failure shows a
     * message and leaves the dialog open.
     */
    final void save() {
        ConfigurationDialog configurationdialog = this;
        // This stays null when validation fails, which ends the method at the null check below.
        HelpProject helpproject = null;
        if (!validateFields()) {
            MessageBox.showMessage(configurationdialog, PURPURCC.resources.getString("configuration.messages.message4"),
                    PURPURCC.resources.getString("configuration.title"), 4, 0);
            configurationdialog.tabbedPane.setSelectedComponent(configurationdialog.dbPanel);
        } else {
            String s1;
            // Blank paths skip the check. The help file may be an existing file or a URL;
            // otherwise the user is asked. Answer 2 cancels the save and shows the paths tab, and
            // any other answer keeps the path as typed.
            if ((s1 = configurationdialog.helpFileField.getText().trim()) != null && !"".equals(s1)) {
                if (!FileUtil.isFile(s1) && !FileUtil.isURL(s1)) {
                    if (MessageBox.showMessage(configurationdialog, PURPURCC.resources.getString("configuration.messages.isnothelpfile", s1),
                            PURPURCC.resources.getString("configuration.title"),
                            3, 3) == 2) {
                        configurationdialog.tabbedPane.setSelectedComponent(configurationdialog.pathsPanel);
                        return;
                    }
                }
            }
            // The generator path, like the designer path below, must name an existing file; a URL
            // does not pass here. The question and answer handling is the same as for the help
            // file.
            if ((s1 = configurationdialog.generatorField.getText().trim()) != null && !"".equals(s1)) {
                if (!FileUtil.isFile(s1)) {
                    if (MessageBox.showMessage(configurationdialog, PURPURCC.resources.getString("configuration.messages.isnotgenerator", s1),
                            PURPURCC.resources.getString("configuration.title"),
                            3, 3) == 2) {
                        configurationdialog.tabbedPane.setSelectedComponent(configurationdialog.pathsPanel);
                        return;
                    }
                }
            }
            if ((s1 = configurationdialog.designerField.getText().trim()) != null && !"".equals(s1)) {
                if (!FileUtil.isFile(s1)) {
                    if (MessageBox.showMessage(configurationdialog, PURPURCC.resources.getString("configuration.messages.isnotdesigner", s1),
                            PURPURCC.resources.getString("configuration.title"),
                            3, 3) == 2) {
                        configurationdialog.tabbedPane.setSelectedComponent(configurationdialog.pathsPanel);
                        return;
                    }
                }
            }
            HelpProject helpproject1;
            (helpproject1 = new HelpProject()).setType(1);
            helpproject1.setName(configurationdialog.jdbcDriverField.getText().trim());
            helpproject1.setPath(configurationdialog.jdbcUrlField.getText().trim());
            helpproject1.setTitle(configurationdialog.usernameField.getText().trim());
            helpproject1.setSummary(new String(configurationdialog.passwordField.getPassword()));
            // The combo index is stored as the level, and loadConfiguration feeds it back into
            // setSelectedIndex.
            helpproject1.setLevel(configurationdialog.lookAndFeelCombo.getSelectedIndex());
            helpproject1.setIndexed(configurationdialog.showCheckBox.isSelected());
            helpproject1.setSearchable(configurationdialog.ribbonCheckBox.isSelected());
            helpproject1.setTopic(configurationdialog.helpFileField.getText().trim());
            helpproject1.setLocale(configurationdialog.designerField.getText().trim());
            helpproject1.setFooter(configurationdialog.generatorField.getText().trim());
            helpproject = helpproject1;
        }
        if (helpproject == null) {
            return;
        }
        try {
            // This runs before the project is checked or written, so a changed look and feel takes
            // effect even if the save then fails. The first change asks for confirmation inside
            // applyLookAndFeel.
            if (this.previousLookAndFeelIndex != this.lookAndFeelCombo.getSelectedIndex()) {
                this.applyLookAndFeel(this.lookAndFeelCombo.getSelectedIndex());
            }
            // Pushes the current show check box state to the owner. Any exception here is
            // swallowed and the save goes on.
            if (this.mainFrame instanceof com.du.cc.MainFrame) {
                ((com.du.cc.MainFrame) this.mainFrame).setShowButtonText(this.showCheckBox.isSelected());
            } else if (this.mainFrame instanceof com.du.cc.MainWindow) {
                this.showCheckBox.isSelected();
                com.du.cc.MainWindow.updateButtonText();
            } else {
                throw new Exception("Undefine MainFrame in CC!!!");
            }
        } catch (Exception e) {
        }
        // Only a project that reports itself valid is written. Otherwise message2 is shown and the
        // dialog stays open.
        if (helpproject.isValid()) {
            // Records the searchable flag before the copy, so message12 appears only when the
            // ribbon check box changed the stored value.
            boolean flag = configurationdialog.configuration.isSearchable();

            // copyFrom runs before the write. If save throws, the in-memory configuration already
            // holds the new values while the stored file does not, and the dialog stays open after
            // the detailed error.
            configurationdialog.configuration.copyFrom(helpproject);
            ConfigManager configmanager = new ConfigManager();
            try {
                // Writes to the user configuration directory, the same place the constructor loads
                // from when no project is given. The false is passed as given.
                configmanager.save(ConfigManager.userConfigDir, configurationdialog.configuration, false);

                if (flag != configurationdialog.configuration.isSearchable()) {
                    MessageBox.showMessage(configurationdialog.mainFrame, PURPURCC.resources.getString("configuration.messages.message12"),
                            PURPURCC.resources.getString("configuration.title"), 4, 1);
                }

                configurationdialog.dispose();
            } catch (Exception e) {
                logger.error(e);
                MessageBox.showDetailedMessage(configurationdialog, PURPURCC.resources.getString("configuration.messages.message1"),
                        PURPURCC.resources.getString("configuration.title"), e.getMessage(), 4, 0);
            }
            return;
        }
        MessageBox.showMessage(configurationdialog, PURPURCC.resources.getString("configuration.messages.message2"),
                PURPURCC.resources.getString("configuration.title"), 4, 0);
    }

    /**
     * After confirmation, where answer 2 leaves the form unchanged, this reloads from originalPath
     * using PURPURCC.configStore. It changes only the form; nothing is written until the user
     * saves.
     */
    final void restoreDefaults() {
        if (MessageBox.showMessage(this, PURPURCC.resources.getString("configuration.messages.confirmrestore"),
                PURPURCC.resources.getString("configuration.title"), 3, 3) == 2) {
            return;
        }
        ConfigManager manager = new ConfigManager();
        HelpProject configtemp = new HelpProject();

        try {
            // On failure the error is logged, message6 is shown over the main frame, and
            // configtemp keeps the new HelpProject created above. The form is then filled from
            // that default object.
            configtemp = manager.load(this.originalPath, false, PURPURCC.configStore);
        } catch (Exception e) {
            logger.error(e);
            MessageBox.showMessage(this.mainFrame, PURPURCC.resources.getString("configuration.messages.message6"),
                    PURPURCC.resources.getString("configuration.title"), 4, 0);
        }
        // The listeners are already attached at this point, so the refilled fields count as edits.
        this.loadConfiguration(configtemp);
    }

    /**
     * Requires the same three fields as save, and connects with the values gathered into a
     * HelpProject.
     */
    final void testConnection() {
        // Checking first means DatabaseModule never receives a blank driver, URL or username.
        if (!this.validateFields()) {
            MessageBox.showMessage(this, PURPURCC.resources.getString("configuration.messages.message4"),
                    PURPURCC.resources.getString("configuration.title"), 4, 0);
            this.tabbedPane.setSelectedComponent(this.dbPanel);
            return;
        }
        // Only the four connection values are set; the look-and-feel and path properties keep
        // HelpProject's defaults.
        HelpProject configurationconst = new HelpProject();
        configurationconst.setName(this.jdbcDriverField.getText().trim());
        configurationconst.setPath(this.jdbcUrlField.getText().trim());
        configurationconst.setTitle(this.usernameField.getText().trim());
        configurationconst.setSummary(new String(this.passwordField.getPassword()));
        try {
            // Constructing the module is the test. A normal return counts as success, and any
            // exception counts as failure, with its message shown as the detail.
            new DatabaseModule(configurationconst);
            MessageBox.showMessage(this, PURPURCC.resources.getString("configuration.messages.message3"),
                    PURPURCC.resources.getString("configuration.title"), 4, 1);
        } catch (Exception e) {
            MessageBox.showDetailedMessage(this, PURPURCC.resources.getString("configuration.messages.message5"),
                    PURPURCC.resources.getString("configuration.title"), e.getMessage(), 4, 0);
            this.tabbedPane.setSelectedComponent(this.dbPanel);
        }
    }

    /**
     * Only the driver, URL and username are required, and the password may be empty. Text made
     * only of spaces counts as blank because each value is trimmed before the comparison.
     */
    private boolean validateFields() {
        if (this.jdbcDriverField.getText() == null || this.jdbcDriverField.getText().trim().equals("")) {
            return false;
        } else if (this.jdbcUrlField.getText() == null || this.jdbcUrlField.getText().trim().equals("")) {
            return false;
        } else if (this.usernameField.getText() == null || this.usernameField.getText().trim().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Applies the current combo selection at once, asking first on the first change, and brings
     * the owner's show-button text in line with the check box. Unlike cancel, an unknown owner
     * type is ignored here without an exception.
     */
    final void onLookAndFeelChanged() {
        this.applyLookAndFeel(this.lookAndFeelCombo.getSelectedIndex());
        if (this.mainFrame instanceof com.du.cc.MainFrame) {
            ((com.du.cc.MainFrame) this.mainFrame).setShowButtonText(this.showCheckBox.isSelected());
        } else if (this.mainFrame instanceof com.du.cc.MainWindow) {
            this.showCheckBox.isSelected();
            com.du.cc.MainWindow.updateButtonText();
        }
    }

    /**
     * Switches the owner and this dialog to the look and feel with index argument. Both branches
     * follow the same steps and differ only in which owner object gets the final notice. Any
     * exception, including one for an unknown owner type, is logged and not rethrown.
     */
    private void applyLookAndFeel(int argument) {
        try {
            if (this.mainFrame instanceof com.du.cc.MainFrame) {
                // Answer 2 to the first-time question returns without setting lookAndFeelApplied.
                // The question then comes back on the next attempt, and cancel has nothing to
                // revert.
                if (!this.lookAndFeelApplied) {
                    if (MessageBox.showMessage(this, PURPURCC.resources.getString("configuration.visualisationpane.lookandfeel.dialog.msg"),
                            this.getTitle(), 3, 3, 1) == 2) {
                        // give up if first time and user doesnt want
                        return;
                    }
                }

                // beforeLookAndFeelChange runs once per dialog, before the first change. The flag
                // is set before setLookAndFeel, so if that call throws, cancel and close still
                // reapply the stored level.
                if (!this.lookAndFeelApplied) {
                    ((com.du.cc.MainFrame) this.mainFrame).beforeLookAndFeelChange();
                    this.lookAndFeelApplied = true;
                }
                // UIManager changes the global default look and feel. updateComponentTreeUI on
                // both the owner and this dialog makes components that already exist pick up the
                // change.
                UIManager.setLookAndFeel(((com.du.cc.MainFrame) this.mainFrame).lookAndFeelFor(argument));
                SwingUtilities.updateComponentTreeUI(this.mainFrame);
                SwingUtilities.updateComponentTreeUI(this);
                ((com.du.cc.MainFrame) this.mainFrame).lookAndFeelController.setLookAndFeel(((com.du.cc.MainFrame) this.mainFrame).lookAndFeelFor(argument));
            } else if (this.mainFrame instanceof com.du.cc.MainWindow) {
                if (!this.lookAndFeelApplied) {
                    if (MessageBox.showMessage(this, PURPURCC.resources.getString("configuration.visualisationpane.lookandfeel.dialog.msg"),
                            this.getTitle(), 3, 3, 1) == 2) {
                        // give up if first time and user doesnt want
                        return;
                    }
                }

                // Same one-time hook and flag as the MainFrame branch.
                if (!this.lookAndFeelApplied) {
                    ((com.du.cc.MainWindow) this.mainFrame).beforeLookAndFeelChange();
                    this.lookAndFeelApplied = true;
                }
                // MainWindow hands the new look and feel to its ribbonBar, where MainFrame uses
                // lookAndFeelController.
                UIManager.setLookAndFeel(((com.du.cc.MainWindow) this.mainFrame).lookAndFeelFor(argument));
                SwingUtilities.updateComponentTreeUI(this.mainFrame);
                SwingUtilities.updateComponentTreeUI(this);
                ((com.du.cc.MainWindow) this.mainFrame).ribbonBar.setLookAndFeel(((com.du.cc.MainWindow) this.mainFrame).lookAndFeelFor(argument));
            } else {
                throw new Exception("Undefine MainFrame in CC!!!");
            }
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Opens a single-file chooser limited to ChmFileFilter, with no all-files option. It starts in
     * the folder of the stored help topic when that folder exists.
     */
    final void chooseHelpFile() {
        String s;
        JFileChooser filechooser;
        (filechooser = new JFileChooser()).setMultiSelectionEnabled(false);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser.setDialogType(JFileChooser.OPEN_DIALOG);
        filechooser.setControlButtonsAreShown(true);

        // Starts from the saved configuration's value, not from the text now in helpFileField. The
        // value is cut before its last character with code 92 and used only when FileUtil reports
        // a directory; a value without that character is tested whole.
        if (this.configuration != null && (s = this.configuration.getTopic()) != null) {
            if (s.lastIndexOf(92) >= 0) {
                s = s.substring(0, s.lastIndexOf(92));
            }
            if (FileUtil.isDirectory(s)) {
                filechooser.setCurrentDirectory(new File(s));
            }
        }

        javax.swing.filechooser.FileFilter filefilter = new ChmFileFilter(this);
        filechooser.setAcceptAllFileFilterUsed(false);
        filechooser.setFileFilter(filefilter);
        int i;
        // On approve, only an existing file writes its path into the field. Cancel leaves the
        // field as it is, and ERROR_OPTION shows message9 over the main frame.
        if ((i = filechooser.showDialog(this, null)) == JFileChooser.APPROVE_OPTION) {
            File file;
            if ((file = filechooser.getSelectedFile()) != null && file.isFile()) {
                this.helpFileField.setText(file.getPath());
            }
        } else if (i == JFileChooser.ERROR_OPTION) {
            MessageBox.showMessage(this.mainFrame, PURPURCC.resources.getString("configuration.messages.message9"),
                    PURPURCC.resources.getString("configuration.title"), 4, 0);
        }
    }

    /**
     * Same flow as chooseHelpFile, starting from the stored designer path and using
     * ChmFileFilter.
     */
    final void chooseDesignerFile() {
        String s;
        JFileChooser filechooser1;
        (filechooser1 = new JFileChooser()).setMultiSelectionEnabled(false);
        filechooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser1.setDialogType(JFileChooser.OPEN_DIALOG);
        filechooser1.setControlButtonsAreShown(true);

        // Starts from the stored locale value, which holds the designer path, not from the text
        // now in designerField.
        if (this.configuration != null && (s = this.configuration.getLocale()) != null) {
            if (s.lastIndexOf(92) >= 0) {
                s = s.substring(0, s.lastIndexOf(92));
            }
            if (FileUtil.isDirectory(s)) {
                filechooser1.setCurrentDirectory(new File(s));
            }
        }

        javax.swing.filechooser.FileFilter filefilter = new ChmFileFilter(this);
        filechooser1.setAcceptAllFileFilterUsed(false);
        filechooser1.setFileFilter(filefilter);
        int i;
        if ((i = filechooser1.showDialog(this, null)) == JFileChooser.APPROVE_OPTION) {
            File file;
            // As with the help file, only an existing file replaces the field's text.
            if ((file = filechooser1.getSelectedFile()) != null && file.isFile()) {
                this.designerField.setText(file.getPath());
            }
        } else if (i == JFileChooser.ERROR_OPTION) {
            MessageBox.showMessage(this.mainFrame, PURPURCC.resources.getString("configuration.messages.message9"),
                    PURPURCC.resources.getString("configuration.title"), 4, 0);
        }
    }

    /**
     * Same flow as chooseHelpFile, starting from the stored generator path and using
     * ChmFileFilter.
     */
    final void chooseGeneratorFile() {
        String s;
        JFileChooser filechooser2;
        (filechooser2 = new JFileChooser()).setMultiSelectionEnabled(false);
        filechooser2.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser2.setDialogType(JFileChooser.OPEN_DIALOG);
        filechooser2.setControlButtonsAreShown(true);

        // Starts from the stored footer value, which holds the generator path, not from the text
        // now in generatorField.
        if (this.configuration != null && (s = this.configuration.getFooter()) != null) {
            if (s.lastIndexOf(92) >= 0) {
                s = s.substring(0, s.lastIndexOf(92));
            }
            if (FileUtil.isDirectory(s)) {
                filechooser2.setCurrentDirectory(new File(s));
            }
        }

        javax.swing.filechooser.FileFilter filefilter = new ChmFileFilter(this);
        filechooser2.setAcceptAllFileFilterUsed(false);
        filechooser2.setFileFilter(filefilter);
        int i;
        if ((i = filechooser2.showDialog(this, null)) == JFileChooser.APPROVE_OPTION) {
            File file;
            // Only an existing file replaces the generator field's text. Cancel leaves it as it
            // is, and ERROR_OPTION shows message9.
            if ((file = filechooser2.getSelectedFile()) != null && file.isFile()) {
                this.generatorField.setText(file.getPath());
            }
        } else if (i == JFileChooser.ERROR_OPTION) {
            MessageBox.showMessage(this.mainFrame, PURPURCC.resources.getString("configuration.messages.message9"),
                    PURPURCC.resources.getString("configuration.title"), 4, 0);
        }
    }

}
