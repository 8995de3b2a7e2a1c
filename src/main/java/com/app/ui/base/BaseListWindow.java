/*
 * Builds a list window with a toolbar and matching popup menu on top, a single-selection table
 * backed by ResultTableModel2 in the centre, and a status label at the bottom. The toolbarFlags
 * string decides which actions exist and in what order they appear. Letters N, E, D, R, 1 to 4, F
 * and C each create an action with a button and a window-wide key binding. A second pass over the
 * same string places buttons and menu items, with A adding glue and S a separator. Subclasses
 * override the empty on* hooks and loadData(). Table selection, mouse and popup events reach the
 * window through small helper listeners that hold a reference to it.
 */
package com.app.ui.base;

import com.borland.dbswing.JdbStatusLabel;
import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.ui.input.util.ResultTableModel2;
import com.isydc.util.ComponentsUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.JTableHeader;

import org.apache.log4j.Logger;

/**
 * Every constructor stores its arguments and then calls buildUi(). Label arrays, icons, keys and
 * toolbarFlags must therefore all be assigned before that call, and buildUi runs before any
 * subclass constructor body.
 */
public abstract class BaseListWindow extends BaseInternalFrame {
    protected Logger logger = Logger.getLogger(getClass().getName());
    private ImageIcon newIcon;
    private ImageIcon editIcon;
    private ImageIcon removeIcon;
    private ImageIcon refreshIcon;
    private ImageIcon action1Icon;
    private ImageIcon action2Icon;
    private ImageIcon action3Icon;
    private ImageIcon action4Icon;
    private ImageIcon filterIcon;
    private ImageIcon clearIcon;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton refreshButton;
    private JButton action1Button;
    private JButton action2Button;
    private JButton action3Button;
    private JButton action4Button;
    protected JButton filterButton;
    protected JButton clearFilterButton;
    private JPanel toolBarPanel;
    protected JPanel filterPanel;
    protected JPopupMenu popupMenu = new JPopupMenu();
    private JMenuItem addMenuItem;
    private JMenuItem editMenuItem;
    private JMenuItem removeMenuItem;
    private JMenuItem refreshMenuItem;
    private JMenuItem action1MenuItem;
    private JMenuItem action2MenuItem;
    private JMenuItem action3MenuItem;
    private JMenuItem action4MenuItem;
    private BorderLayout borderLayout1 = new BorderLayout();
    protected AddAction addAction;
    protected EditAction editAction;
    protected RemoveAction removeAction;
    protected RefreshAction refreshAction;
    protected ExtraAction1 action1;
    protected ExtraAction2 action2;
    protected ExtraAction3 action3;
    protected ExtraAction4 action4;
    protected FilterAction filterAction;
    protected ClearFilterAction clearFilterAction;
    /**
     * Each label array is read at indexes 0, 1 and 2, which are passed in the same slots as
     * FilterAction's title, short hint and long hint. An array whose flag is present needs at
     * least three entries. An array whose flag is absent is never read and may be null.
     */
    private String[] addLabels;
    private String[] editLabels;
    private String[] removeLabels;
    private String[] refreshLabels;
    private String[] action1Labels;
    private String[] action2Labels;
    private String[] action3Labels;
    private String[] action4Labels;
    /**
     * Each key is both the menu item's accelerator and the window-wide binding for its extra
     * action. Each tip is only the key text appended to the button's tooltip.
     */
    private KeyStroke action1Key;
    private String action1Tip;
    private KeyStroke action2Key;
    private String action2Tip;
    private KeyStroke action3Key;
    private String action3Tip;
    private KeyStroke action4Key;
    private String action4Tip;
    private JToolBar toolBar = new JToolBar();
    protected JdbStatusLabel statusLabel = new JdbStatusLabel();
    protected JScrollPane scrollPane = new JScrollPane();
    protected JTable table;
    protected ResultTableModel2 tableModel;
    /**
     * Exactly one of appFrame and mainFrame is set, by whichever constructor ran; the other stays
     * null.
     */
    protected MainFrame appFrame;
    protected MainWindow mainFrame;
    /**
     * Read by buildUi twice: indexOf tests decide which actions are created, and a pass over its
     * characters decides their order in the toolbar and popup.
     */
    private String toolbarFlags;

    /**
     * Sets only the add, edit, remove and refresh labels, so flags 1 to 4 cannot be used with this
     * constructor: their label arrays stay null and buildUi would index them.
     */
    public BaseListWindow(MainFrame frame, Connection conn, PreferencesNode pref, String toolbarFlags, String[] addLabels, String[] editLabels, String[] removeLabels, String[] refreshLabels, String[] unusedLabels) {
        super(conn, pref, frame);
        connection = conn;
        this.addLabels = addLabels;
        this.editLabels = editLabels;
        this.removeLabels = removeLabels;
        this.refreshLabels = refreshLabels;
        appFrame = frame;
        this.toolbarFlags = toolbarFlags;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        buildUi();
    }

    /**
     * Same as the constructor above, but keeps the owner in mainFrame instead of appFrame.
     */
    public BaseListWindow(MainWindow frame, Connection conn, PreferencesNode pref, String toolbarFlags, String[] addLabels, String[] editLabels, String[] removeLabels, String[] refreshLabels, String[] unusedLabels) {
        super(conn, pref, frame);
        connection = conn;
        this.addLabels = addLabels;
        this.editLabels = editLabels;
        this.removeLabels = removeLabels;
        this.refreshLabels = refreshLabels;
        mainFrame = frame;
        this.toolbarFlags = toolbarFlags;
        // 64L equals AWTEvent.WINDOW_EVENT_MASK, the constant the first constructor passes.
        enableEvents(64L);
        buildUi();
    }

    /**
     * Add, edit and remove labels are set to null and no fourth action is stored, so N, E, D and 4
     * must be left out of toolbarFlags. R, 1 to 3, F, C, A and S remain usable.
     */
    public BaseListWindow(MainFrame frame, Connection conn, PreferencesNode pref, String toolbarFlags, String[] unusedLabels, String[] spareLabels1, String[] spareLabels2, String[] refreshLabels, String[] spareLabels3, ImageIcon action1Icon, String[] action1Labels, KeyStroke action1Key, String action1Tip, ImageIcon action2Icon, String[] action2Labels, KeyStroke action2Key, String action2Tip, ImageIcon action3Icon, String[] action3Labels, KeyStroke action3Key, String action3Tip) {
        super(conn, pref, frame);
        connection = conn;
        addLabels = null;
        editLabels = null;
        removeLabels = null;
        this.refreshLabels = refreshLabels;
        this.action1Labels = action1Labels;
        this.action2Labels = action2Labels;
        this.action3Labels = action3Labels;
        appFrame = frame;
        this.toolbarFlags = toolbarFlags;
        this.action1Icon = action1Icon;
        this.action2Icon = action2Icon;
        this.action3Icon = action3Icon;
        this.action1Key = action1Key;
        this.action1Tip = action1Tip;
        this.action2Key = action2Key;
        this.action2Tip = action2Tip;
        this.action3Key = action3Key;
        this.action3Tip = action3Tip;
        enableEvents(64L);
        buildUi();
    }

    /**
     * MainWindow counterpart of the constructor above; the owner goes to mainFrame.
     */
    public BaseListWindow(MainWindow frame, Connection conn, PreferencesNode pref, String toolbarFlags, String[] unusedLabels, String[] spareLabels1, String[] spareLabels2, String[] refreshLabels, String[] spareLabels3, ImageIcon action1Icon, String[] action1Labels, KeyStroke action1Key, String action1Tip, ImageIcon action2Icon, String[] action2Labels, KeyStroke action2Key, String action2Tip, ImageIcon action3Icon, String[] action3Labels, KeyStroke action3Key, String action3Tip) {
        super(conn, pref, frame);
        connection = conn;
        addLabels = null;
        editLabels = null;
        removeLabels = null;
        this.refreshLabels = refreshLabels;
        this.action1Labels = action1Labels;
        this.action2Labels = action2Labels;
        this.action3Labels = action3Labels;
        mainFrame = frame;
        this.toolbarFlags = toolbarFlags;
        this.action1Icon = action1Icon;
        this.action2Icon = action2Icon;
        this.action3Icon = action3Icon;
        this.action1Key = action1Key;
        this.action1Tip = action1Tip;
        this.action2Key = action2Key;
        this.action2Tip = action2Tip;
        this.action3Key = action3Key;
        this.action3Tip = action3Tip;
        enableEvents(64L);
        buildUi();
    }

    /**
     * Sets every label array and all four extra actions, so any flag letter can be used.
     */
    public BaseListWindow(MainFrame frame, Connection conn, PreferencesNode pref, String toolbarFlags, String[] addLabels, String[] editLabels, String[] removeLabels, String[] refreshLabels, String[] unusedLabels, ImageIcon action1Icon, String[] action1Labels, KeyStroke action1Key, String action1Tip, ImageIcon action2Icon, String[] action2Labels, KeyStroke action2Key, String action2Tip, ImageIcon action3Icon, String[] action3Labels, KeyStroke action3Key, String action3Tip, ImageIcon action4Icon, String[] action4Labels, KeyStroke action4Key, String action4Tip) {
        super(conn, pref, frame);
        connection = conn;
        this.addLabels = addLabels;
        this.editLabels = editLabels;
        this.removeLabels = removeLabels;
        this.refreshLabels = refreshLabels;
        this.action1Labels = action1Labels;
        this.action2Labels = action2Labels;
        this.action3Labels = action3Labels;
        this.action4Labels = action4Labels;
        appFrame = frame;
        this.toolbarFlags = toolbarFlags;
        this.action1Icon = action1Icon;
        this.action2Icon = action2Icon;
        this.action3Icon = action3Icon;
        this.action4Icon = action4Icon;
        this.action1Key = action1Key;
        this.action1Tip = action1Tip;
        this.action2Key = action2Key;
        this.action2Tip = action2Tip;
        this.action3Key = action3Key;
        this.action3Tip = action3Tip;
        this.action4Key = action4Key;
        this.action4Tip = action4Tip;
        enableEvents(64L);
        buildUi();
    }

    /**
     * MainWindow counterpart of the full constructor above; the owner goes to mainFrame.
     */
    public BaseListWindow(MainWindow frame, Connection conn, PreferencesNode pref, String toolbarFlags, String[] addLabels, String[] editLabels, String[] removeLabels, String[] refreshLabels, String[] unusedLabels, ImageIcon action1Icon, String[] action1Labels, KeyStroke action1Key, String action1Tip, ImageIcon action2Icon, String[] action2Labels, KeyStroke action2Key, String action2Tip, ImageIcon action3Icon, String[] action3Labels, KeyStroke action3Key, String action3Tip, ImageIcon action4Icon, String[] action4Labels, KeyStroke action4Key, String action4Tip) {
        super(conn, pref, frame);
        connection = conn;
        this.addLabels = addLabels;
        this.editLabels = editLabels;
        this.removeLabels = removeLabels;
        this.refreshLabels = refreshLabels;
        this.action1Labels = action1Labels;
        this.action2Labels = action2Labels;
        this.action3Labels = action3Labels;
        this.action4Labels = action4Labels;
        mainFrame = frame;
        this.toolbarFlags = toolbarFlags;
        this.action1Icon = action1Icon;
        this.action2Icon = action2Icon;
        this.action3Icon = action3Icon;
        this.action4Icon = action4Icon;
        this.action1Key = action1Key;
        this.action1Tip = action1Tip;
        this.action2Key = action2Key;
        this.action2Tip = action2Tip;
        this.action3Key = action3Key;
        this.action3Tip = action3Tip;
        this.action4Key = action4Key;
        this.action4Tip = action4Tip;
        enableEvents(64L);
        buildUi();
    }

    /**
     * Works in three stages. It creates an action for each flag present, places buttons and menu
     * items in flag order, then assembles the table and panels. afterBuild() runs last, just
     * before the 500x500 size is set.
     */
    private void buildUi() {
        JPanel rootPanel = (JPanel)getContentPane();
        setMaximizable(true);
        setIconifiable(true);
        setClosable(true);
        setResizable(true);
        getContentPane().setLayout(borderLayout1);

        // If a lookup throws, the error is logged and the icons after it in this block stay null.
        // The window is still built, with null icons passed to those actions.
        try {
            refreshIcon = PURPURCC.getIcon("refresh.gif");
            newIcon = PURPURCC.getIcon("new.gif");
            removeIcon = PURPURCC.getIcon("remove.gif");
            editIcon = PURPURCC.getIcon("edit.gif");
            filterIcon = PURPURCC.getIcon("go.gif");
            clearIcon = PURPURCC.getIcon("clear.gif");
        } catch (Exception ex) {
            logger.error("BaseListWindow: some image files were not found!", ex);
        }

        // Popup triggers on the scroll pane open popupMenu through PopupMouseAdapter; the table
        // gets its own TableMouseListener further down.
        scrollPane.addMouseListener(new PopupMouseAdapter(this));
        // Each flag block follows one pattern. A single action is shared by a menu item with an
        // accelerator and by a text-less toolbar button. The action is bound to a key on the
        // content pane for the whole window, and its key name is appended to the button tooltip.
        // Because the action is shared, calling setEnabled on it changes the button and the menu
        // item together.
        if (toolbarFlags.indexOf('N') >= 0) {
            addAction = new AddAction(this, addLabels[0], newIcon, addLabels[1], addLabels[2]);
            addMenuItem = new JMenuItem(addAction);
            addMenuItem.addMouseListener(new ReportHoverListener2(this));
            // Clears any tooltip the menu item took from its action, leaving tooltips to the
            // toolbar button.
            addMenuItem.setToolTipText((String)null);
            addMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
            addButton = new JButton(addAction);
            addButton.addMouseListener(new ReportHoverListener2(this));
            addButton.setText("");
            // The shortcut works even while the table has focus.
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "Add");
            rootPanel.getActionMap().put("Add", addAction);
            ComponentsUtil.addToolTipAcceleratorText(addButton, "F3");
        }

        if (toolbarFlags.indexOf('E') >= 0) {
            editAction = new EditAction(this, editLabels[0], editIcon, editLabels[1], editLabels[2]);
            // Edit and remove start disabled, unlike add and refresh, which greys out both their
            // button and their menu item.
            editAction.setEnabled(false);
            editMenuItem = new JMenuItem(editAction);
            editMenuItem.addMouseListener(new ToolbarHoverListener(this));
            editMenuItem.setToolTipText((String)null);
            editMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
            editButton = new JButton(editAction);
            editButton.addMouseListener(new ToolbarHoverListener(this));
            editButton.setText("");
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "Edit");
            rootPanel.getActionMap().put("Edit", editAction);
            ComponentsUtil.addToolTipAcceleratorText(editButton, "F4");
        }

        if (toolbarFlags.indexOf('D') >= 0) {
            removeAction = new RemoveAction(this, removeLabels[0], removeIcon, removeLabels[1], removeLabels[2]);
            removeAction.setEnabled(false);
            removeMenuItem = new JMenuItem(removeAction);
            removeMenuItem.addMouseListener(new ToolbarHoverListener(this));
            removeMenuItem.setToolTipText((String)null);
            removeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            removeButton = new JButton(removeAction);
            removeButton.addMouseListener(new ToolbarHoverListener(this));
            removeButton.setText("");
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Remove");
            // Delete goes through RemoveShortcut instead of removeAction. RemoveShortcut forwards
            // only while removeAction is enabled, so the key does nothing while removal is
            // disabled.
            rootPanel.getActionMap().put("Remove", new RemoveShortcut(this, "Remove"));
            ComponentsUtil.addToolTipAcceleratorText(removeButton, "Del");
        }

        if (toolbarFlags.indexOf('R') >= 0) {
            refreshAction = new RefreshAction(this, refreshLabels[0], refreshIcon, refreshLabels[1], refreshLabels[2]);
            refreshMenuItem = new JMenuItem(refreshAction);
            refreshMenuItem.addMouseListener(new MenuHoverListener(this));
            refreshMenuItem.setToolTipText((String)null);
            refreshMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
            refreshButton = new JButton(refreshAction);
            refreshButton.addMouseListener(new ToolbarHoverListener(this));
            refreshButton.setText("");
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "Refresh");
            rootPanel.getActionMap().put("Refresh", new RefreshShortcut(this, "Refresh"));
            ComponentsUtil.addToolTipAcceleratorText(refreshButton, "F5");
        }

        if (toolbarFlags.indexOf('1') >= 0) {
            action1 = new ExtraAction1(this, action1Labels[0], action1Icon, action1Labels[1], action1Labels[2]);
            action1MenuItem = new JMenuItem(action1);
            action1MenuItem.addMouseListener(new HelpHoverListener(this));
            action1MenuItem.setToolTipText((String)null);
            action1MenuItem.setAccelerator(action1Key);
            action1Button = new JButton(action1);
            action1Button.addMouseListener(new DatabaseHoverListener(this));
            action1Button.setText("");
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action1Key, "Action1");
            rootPanel.getActionMap().put("Action1", new ExtraAction1Shortcut(this, "Action1"));
            ComponentsUtil.addToolTipAcceleratorText(action1Button, action1Tip);
        }

        if (toolbarFlags.indexOf('2') >= 0) {
            action2 = new ExtraAction2(this, action2Labels[0], action2Icon, action2Labels[1], action2Labels[2]);
            action2MenuItem = new JMenuItem(action2);
            action2MenuItem.addMouseListener(new PropertiesHoverListener(this));
            action2MenuItem.setToolTipText((String)null);
            action2MenuItem.setAccelerator(action2Key);
            action2Button = new JButton(action2);
            action2Button.addMouseListener(new ConnHoverListener(this));
            action2Button.setText("");
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action2Key, "Action2");
            rootPanel.getActionMap().put("Action2", new ExtraAction2Shortcut(this, "Action2"));
            ComponentsUtil.addToolTipAcceleratorText(action2Button, action2Tip);
        }

        if (toolbarFlags.indexOf('3') >= 0) {
            action3 = new ExtraAction3(this, action3Labels[0], action3Icon, action3Labels[1], action3Labels[2]);
            action3MenuItem = new JMenuItem(action3);
            action3MenuItem.addMouseListener(new ViewHoverListener(this));
            action3MenuItem.setToolTipText((String)null);
            action3MenuItem.setAccelerator(action3Key);
            action3Button = new JButton(action3);
            action3Button.addMouseListener(new OptionHoverListener(this));
            action3Button.setText("");
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action3Key, "Action3");
            rootPanel.getActionMap().put("Action3", new ExtraAction3Shortcut(this, "Action3"));
            ComponentsUtil.addToolTipAcceleratorText(action3Button, action3Tip);
        }

        if (toolbarFlags.indexOf('4') >= 0) {
            action4 = new ExtraAction4(this, action4Labels[0], action4Icon, action4Labels[1], action4Labels[2]);
            action4MenuItem = new JMenuItem(action4);
            action4MenuItem.addMouseListener(new ExitHoverListener(this));
            action4MenuItem.setToolTipText((String)null);
            action4MenuItem.setAccelerator(action4Key);
            action4Button = new JButton(action4);
            action4Button.addMouseListener(new SaveHoverListener(this));
            action4Button.setText("");
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(action4Key, "Action4");
            rootPanel.getActionMap().put("Action4", new ExtraAction4Shortcut(this, "Action4"));
            ComponentsUtil.addToolTipAcceleratorText(action4Button, action4Tip);
        }

        if (toolbarFlags.indexOf('F') >= 0) {
            // Filter and clear-filter texts come from PURPURCC.resources rather than constructor
            // arrays, and neither gets a menu item. The placement loop has no case for F or C, so
            // their buttons are not put on the toolbar or popup here.
            filterAction = new FilterAction(this, PURPURCC.resources.getString("noms.filter.title"), filterIcon, PURPURCC.resources.getString("noms.filter.hint.short"), PURPURCC.resources.getString("noms.filter.hint.long"));
            filterButton = new JButton(filterAction);
            filterButton.addMouseListener(new ClearHoverListener(this));
            filterButton.setText("");
            filterButton.setMargin(new Insets(2, 2, 2, 2));
            // Enter anywhere in the window runs the filter. However, an Enter binding held by the
            // focused component or one of its ancestors is processed first.
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Filter");
            rootPanel.getActionMap().put("Filter", filterAction);
            ComponentsUtil.addToolTipAcceleratorText(filterButton, "Enter");
        }

        if (toolbarFlags.indexOf('C') >= 0) {
            clearFilterAction = new ClearFilterAction(this, PURPURCC.resources.getString("noms.filter.clear.title"), clearIcon, PURPURCC.resources.getString("noms.filter.clear.hint.short"), PURPURCC.resources.getString("noms.filter.clear.hint.long"));
            clearFilterButton = new JButton(clearFilterAction);
            clearFilterButton.addMouseListener(new ToolbarHoverListener(this));
            clearFilterButton.setText("");
            clearFilterButton.setMargin(new Insets(2, 2, 2, 2));
            rootPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_DOWN_MASK), "ClearFilter");
            rootPanel.getActionMap().put("ClearFilter", clearFilterAction);
            ComponentsUtil.addToolTipAcceleratorText(clearFilterButton, "Ctrl-Back");
        }

        toolBar.setBorder(null);
        toolBar.setFloatable(false);

        // Characters are read left to right, so "NEDSR" gives add, edit, remove, a separator, then
        // refresh, in the same order on the toolbar and in the popup. Characters without a case,
        // such as F and C, are skipped. A repeated letter adds the same button and menu item
        // again, and Swing then moves them to the later position.
        for(int i = 0; i < toolbarFlags.length(); ++i) {
            switch(toolbarFlags.charAt(i)) {
                case '1':
                    toolBar.add(action1Button);
                    popupMenu.add(action1MenuItem);
                    break;
                case '2':
                    toolBar.add(action2Button);
                    popupMenu.add(action2MenuItem);
                    break;
                case '3':
                    toolBar.add(action3Button);
                    popupMenu.add(action3MenuItem);
                    break;
                case '4':
                    toolBar.add(action4Button);
                    popupMenu.add(action4MenuItem);
                    break;
                case 'A':
                    // 'A' adds glue to both the toolbar and the popup.
                    toolBar.add(Box.createHorizontalGlue());
                    popupMenu.add(Box.createVerticalGlue());
                    break;
                case 'D':
                    toolBar.add(removeButton);
                    popupMenu.add(removeMenuItem);
                    break;
                case 'E':
                    toolBar.add(editButton);
                    popupMenu.add(editMenuItem);
                    break;
                case 'N':
                    toolBar.add(addButton);
                    popupMenu.add(addMenuItem);
                    break;
                case 'R':
                    toolBar.add(refreshButton);
                    popupMenu.add(refreshMenuItem);
                    break;
                case 'S':
                    toolBar.addSeparator(new Dimension(8, 27));
                    popupMenu.addSeparator();
            }
        }

        // The model is created here and attached to the header of the table that displays it, so
        // the two are set up as a pair.
        tableModel = new ResultTableModel2();
        table = new JTable(tableModel);
        JTableHeader tableHeader = table.getTableHeader();
        tableModel.attachHeader(tableHeader);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row is selected when
        // SelectionStatusListener is told of a change.
        table.setSelectionMode(0);
        ComponentsUtil.addjTableKeyPressedListener(table);
        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new SelectionStatusListener(this));
        table.addMouseListener(new TableMouseListener(this));
        table.setRowHeight(20);
        // 0 is JTable.AUTO_RESIZE_OFF: columns keep their own widths, and the scroll pane scrolls
        // sideways when they are wider than the view.
        table.setAutoResizeMode(0);
        toolBarPanel = new JPanel(new BorderLayout());
        toolBarPanel.add(toolBar, "North");
        // filterPanel is created only when F or C is present, and it starts hidden; without either
        // flag it stays null.
        if (toolbarFlags.indexOf('F') >= 0 || toolbarFlags.indexOf('C') >= 0) {
            filterPanel = new JPanel(new GridBagLayout());
            filterPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(156, 156, 158)), PURPURCC.resources.getString("noms.filter.title")));
            filterPanel.setVisible(false);
            toolBarPanel.add(filterPanel, "Center");
        }

        scrollPane.getViewport().add(table);
        // The toolbar panel goes North, the table's scroll pane Center and the status label South
        // of the BorderLayout set at the start of buildUi.
        getContentPane().add(toolBarPanel, "North");
        getContentPane().add(scrollPane, "Center");
        getContentPane().add(statusLabel, "South");
        // afterBuild runs before setSize, so any size it sets is replaced by 500x500.
        afterBuild();
        setSize(500, 500);
    }

    /**
     * Called from buildUi, which runs inside the superclass constructor. An override therefore
     * sees subclass fields still at their defaults, with subclass initialisers not yet run.
     */
    protected void afterBuild() {
    }

    public void internalFrameClosing(InternalFrameEvent event) {
        super.internalFrameClosing(event);
    }

    /**
     * Only a two-click event from button 1 reaches onDoubleClick. A triple click has a count of 3
     * and is ignored, as is a right-button double click.
     */
    final void handleDoubleClick(MouseEvent event) {
        if (event.getClickCount() == 2 && event.getButton() == 1) {
            onDoubleClick();
        }

    }

    /**
     * The on* hooks do nothing by default; subclasses override the ones they use.
     */
    protected void onAdd() {
    }

    protected void onDoubleClick() {
    }

    protected void onRemove() {
    }

    protected void onRefresh() {
    }

    protected void onAction1() {
    }

    protected void onAction2() {
    }

    protected void onAction3() {
    }

    protected void onAction4() {
    }

    /**
     * The only abstract hook, so every list window has to supply loadData.
     */
    protected abstract void loadData();

    protected void onClearFilter() {
    }

    // True when no MainFrame owns this window.
    static boolean isMainFrameShown(BaseListWindow window) {
        return window.appFrame == null;
    }
}
