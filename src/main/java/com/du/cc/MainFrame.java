/*
 * Builds a main window from action objects: each becomes a menu bar item and, when it carries an
 * icon, also a tool bar button, over a desktop pane for child frames and a status line. Every item
 * and button gets a FrameHoverListener bound to this frame, and onMouseEnter and onMouseExit set
 * the status line from the hovered control's long hint. After construction the caller supplies the
 * database, the configuration (which decides whether tool bar buttons show text) and the
 * configuration path. A look-and-feel change can use three pieces: lookAndFeelFor creates the
 * instance, beforeLookAndFeelChange closes open menus, and LookAndFeelController installs it and
 * restyles the windows.
 */
package com.du.cc;

import com.du.cc.config.ConfigurationDialog;
import com.du.cc.config.HelpProject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main window of the window mode: a menu bar and a tool bar over an MDI desktop, with a status
 * line that shows the hint of the control under the mouse.
 */
public final class MainFrame extends JFrame {

    /** Background of the input fields of the dialogs. */
    public static final Color inputBackground = new Color(255, 255, 225);

    /** Background of the mandatory fields of the dialogs. */
    public static final Color mandatoryColor = new Color(255, 235, 205);

    /** The child windows, each in its own slot; a closed window empties its slot. */
    final JInternalFrame[] childFrames = new JInternalFrame[23];

    /** The window itself, as the actions reach it. */
    final MainFrame window = this;

    /**
     * Child internal frames are added to this pane, and closeAllWindows works through its frames
     * rather than through childFrames.
     */
    final JDesktopPane desktop = new JDesktopPane();

    /** The look and feels the configuration chooses from, by index. */
    public final DefaultComboBoxModel<String> lookAndFeelModel = new DefaultComboBoxModel<String>();

    /** Restyles the windows outside this frame's component tree. */
    public final LookAndFeelController lookAndFeelController = new LookAndFeelController();

    /**
     * Null until setDatabase is called.
     */
    DatabaseModule connectionSource;
    /**
     * Set by setConfig and setConfigFile; loadConfig works on the configuration and path it is
     * passed, not on these fields.
     */
    HelpProject config;
    String configPath;

    /**
     * Read once at construction; the constructor fills lookAndFeelModel from this same array in
     * the same order, so model index i and lookAndFeelFor(i) name the same look and feel.
     */
    private final UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
    private final JToolBar toolBar = new JToolBar();
    /**
     * Starts as a single space so the south slot keeps one line of text height before any hint
     * arrives.
     */
    private final JLabel statusLabel = new JLabel(" ");

    public MainFrame() {
        setTitle(PURPURCC.resources.getString("application.title"));
        setIconImage(PURPURCC.getImage("logo.jpg"));
        setSize(800, 600);
        for (int i = 0; i < lookAndFeels.length; i++) {
            lookAndFeelModel.addElement(lookAndFeels[i].getName());
        }

        // Each block creates its JMenu from a bundle key and adds its actions through add(), which
        // decides between menu only and menu plus tool bar button.
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = addMenu(menuBar, "menu.main.file");
        // The file menu's actions get a null icon argument, so this menu places nothing on the
        // tool bar.
        add(menu, new ApplyConfigurationAction(this, text("menu.main.file.configuration.title"), null,
                text("menu.main.file.configuration.hint.short"), text("menu.main.file.configuration.hint.long"),
                text("menu.main.file.configuration.button")));
        add(menu, new SaveConfigurationAction(this, text("menu.main.file.exportconfig.title"), null,
                text("menu.main.file.exportconfig.hint.short"), text("menu.main.file.exportconfig.hint.long"),
                text("menu.main.file.exportconfig.button")));
        menu.addSeparator();
        add(menu, new MainFrameAction(this, text("menu.main.file.exit.title"), null,
                text("menu.main.file.exit.hint.short"), text("menu.main.file.exit.hint.long"),
                text("menu.main.file.exit.button")));

        menu = addMenu(menuBar, "menu.main.noms");
        // These entries pass icons, so each also becomes a tool bar button.
        add(menu, new ChildWindowAction9(this, text("menu.main.noms.material.title"), PURPURCC.getIcon("material24.gif"),
                text("menu.main.noms.material.hint.short"), text("menu.main.noms.material.hint.long"),
                text("menu.main.noms.material.button")));
        add(menu, new ChildWindowAction10(this, text("menu.main.noms.client.title"), PURPURCC.getIcon("client24.gif"),
                text("menu.main.noms.client.hint.short"), text("menu.main.noms.client.hint.long"),
                text("menu.main.noms.client.button")));
        add(menu, new ChildWindowAction16(this, text("menu.main.noms.company.title"), PURPURCC.getIcon("company24.png"),
                text("menu.main.noms.company.hint.short"), text("menu.main.noms.company.hint.long"),
                text("menu.main.noms.company.button")));
        // The tool bar gets a separator after each group that placed buttons on it; the file menu
        // added none, so the first separator follows the master data buttons.
        toolBar.addSeparator();

        menu = addMenu(menuBar, "menu.main.buy");
        add(menu, new ChildWindowAction11(this, text("menu.main.noms.materialbuy.title"), PURPURCC.getIcon("materialbuy24.gif"),
                text("menu.main.noms.materialbuy.hint.short"), text("menu.main.noms.materialbuy.hint.long"),
                text("menu.main.noms.materialbuy.button")));
        add(menu, new ChildWindowAction17(this, text("menu.main.noms.materialbuycompanies.title"),
                PURPURCC.getIcon("materialbuycompanies24.gif"), text("menu.main.noms.materialbuycompanies.hint.short"),
                text("menu.main.noms.materialbuycompanies.hint.long"), text("menu.main.noms.materialbuycompanies.button")));
        toolBar.addSeparator();

        menu = addMenu(menuBar, "menu.main.inquire");
        add(menu, new ChildWindowAction7(this, text("menu.main.inquire.year.title"), PURPURCC.getIcon("reportgenYear.png"),
                text("menu.main.inquire.year.hint.short"), text("menu.main.inquire.year.hint.long"),
                text("menu.main.inquire.year.button")));
        add(menu, new ChildWindowAction8(this, text("menu.main.inquire.materialbuy.title"), PURPURCC.getIcon("reportgen.gif"),
                text("menu.main.inquire.materialbuy.hint.short"), text("menu.main.inquire.materialbuy.hint.long"),
                text("menu.main.inquire.materialbuy.button")));
        add(menu, new ChildWindowAction12(this, text("menu.main.inquire.car.title"), PURPURCC.getIcon("reportgenCar.gif"),
                text("menu.main.inquire.car.hint.short"), text("menu.main.inquire.car.hint.long"),
                text("menu.main.inquire.car.button")));
        // This separator appears in the menu only, splitting the working inquiries from the
        // warning entries below.
        menu.addSeparator();
        // The limited edition offers these inquiries only as a warning.
        add(menu, new LimitVersionWarningAction(this, text("menu.main.inquire.monthofyear.title"),
                PURPURCC.getIcon("inquire_calendar_year16.png"), text("menu.main.inquire.monthofyear.hint.short"),
                text("menu.main.inquire.monthofyear.hint.long"), text("menu.main.inquire.monthofyear.button")));
        add(menu, new LimitVersionWarningAction2(this, text("menu.main.inquire.month.title"),
                PURPURCC.getIcon("inquire_calendar_month16.png"), text("menu.main.inquire.month.hint.short"),
                text("menu.main.inquire.month.hint.long"), text("menu.main.inquire.month.button")));
        add(menu, new LimitVersionWarningAction3(this, text("menu.main.inquire.week.title"),
                PURPURCC.getIcon("inquire_calendar_week16.png"), text("menu.main.inquire.week.hint.short"),
                text("menu.main.inquire.week.hint.long"), text("menu.main.inquire.week.button")));
        add(menu, new LimitVersionWarningAction4(this, text("menu.main.inquire.companies.title"),
                PURPURCC.getIcon("reportgen.gif"), text("menu.main.inquire.companies.hint.short"),
                text("menu.main.inquire.companies.hint.long"), text("menu.main.inquire.companies.button")));
        add(menu, new LimitVersionWarningAction5(this, text("menu.main.inquire.companiescar.title"),
                PURPURCC.getIcon("reportgenCar.gif"), text("menu.main.inquire.companiescar.hint.short"),
                text("menu.main.inquire.companiescar.hint.long"), text("menu.main.inquire.companiescar.button")));
        toolBar.addSeparator();

        // The window and help entries get null icons and so appear only in the menu bar.
        menu = addMenu(menuBar, "window.menu");
        add(menu, new CloseAllWindowsAction(this, text("window.menu.closeall.title"), null,
                text("window.menu.closeall.hint.short"), text("window.menu.closeall.hint.long"),
                text("window.menu.closeall.button")));

        menu = addMenu(menuBar, "menu.main.help");
        add(menu, new ShowHelpAction2(this, text("menu.main.help.help.title"), null,
                text("menu.main.help.help.hint.short"), text("menu.main.help.help.hint.long"),
                text("menu.main.help.help.button")));
        add(menu, new CenteredDialogAction(this, text("menu.main.about.title"), null,
                text("menu.main.about.hint.short"), text("menu.main.about.hint.long"),
                text("menu.main.about.button")));

        // A fixed tool bar stays in the north slot and cannot be dragged off into its own window.
        toolBar.setFloatable(false);
        setJMenuBar(menuBar);
        // BorderLayout places the tool bar north, lets the desktop fill the centre and puts the
        // status line south.
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(desktop, BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);
    }

    private static String text(String key) {
        return PURPURCC.resources.getString(key);
    }

    private JMenu addMenu(JMenuBar menuBar, String key) {
        // For example "menu.main.file" looks up the bundle text of "menu.main.file.title".
        JMenu menu = new JMenu(text(key + ".title"));
        menuBar.add(menu);
        return menu;
    }

    /**
     * Puts the action in the menu and, when it has an icon, on the tool bar.
     */
    private void add(JMenu menu, Action action) {
        // menu.add builds an item that takes the action's short hint as its tool tip; clearing it
        // means menu items show no tool tip pop-up, while tool bar buttons keep theirs.
        JMenuItem item = menu.add(action);
        item.setToolTipText(null);
        item.addMouseListener(new FrameHoverListener(this));
        // Only actions holding a SMALL_ICON value also get a tool bar button, each with its own
        // hover listener.
        if (action.getValue(Action.SMALL_ICON) != null) {
            JButton button = toolBar.add(action);
            button.addMouseListener(new FrameHoverListener(this));
        }
    }

    public void setDatabase(DatabaseModule database) {
        connectionSource = database;
    }

    public void setConfig(HelpProject config) {
        // config must not be null: its isIndexed flag is read at once to switch the tool bar
        // texts, which works because the constructor has already filled the tool bar.
        this.config = config;
        setShowButtonText(config.isIndexed());
    }

    public void setConfigFile(String configPath) {
        this.configPath = configPath;
    }

    /**
     * Called once the window is shown maximized.
     */
    public void showWindow() {
        // Replaces the blank status with the start-up success message, which stays until a hover
        // changes the status line.
        statusLabel.setText(PURPURCC.resources.getString("splash.initsuccess"));
        toFront();
    }

    /**
     * Shows the actions' button texts on the tool bar, or icons only.
     */
    public void setShowButtonText(boolean show) {
        // Only AbstractButton children are changed; separators are passed over.
        for (Component component : toolBar.getComponents()) {
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                // Hiding the action text stops the action's NAME from labelling the button; the
                // next line sets the label from the action's BUTTON_TEXT value instead, or null
                // for an icon-only button.
                button.setHideActionText(!show);
                button.setText(show ? (String) button.getAction().getValue("BUTTON_TEXT") : null);
            }
        }
        // Button widths change with their text, so the tool bar has to be laid out again.
        toolBar.revalidate();
    }

    /**
     * Opens the configuration dialog on the given configuration and its file.
     */
    public void loadConfig(HelpProject config, String configPath) {
        ConfigurationDialog dialog = new ConfigurationDialog(this, config, configPath, true);
        // pack sizes the dialog to its contents before it is shown.
        dialog.pack();
        dialog.setVisible(true);
    }

    /** The file menu's exit. */
    void runMainAction() {
        // A closing event rather than a dispose, so the frame's default close operation and any
        // window listeners decide what exiting does, just as with the title bar's close button.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    void closeAllWindows() {
        // doDefaultCloseAction honours each frame's own default close operation and listeners, so
        // a frame may hide or refuse instead of closing.
        for (JInternalFrame frame : desktop.getAllFrames()) {
            frame.doDefaultCloseAction();
        }
    }

    public void onMouseEnter(MouseEvent e) {
        Object source = e.getSource();
        String hint = null;
        // The action's LONG_DESCRIPTION comes first, which covers menu items whose tool tip add()
        // cleared; a plain component's tool tip is used only when there is no such hint.
        if (source instanceof AbstractButton && ((AbstractButton) source).getAction() != null) {
            hint = (String) ((AbstractButton) source).getAction().getValue(Action.LONG_DESCRIPTION);
        }
        if (hint == null && source instanceof javax.swing.JComponent) {
            hint = ((javax.swing.JComponent) source).getToolTipText();
        }
        // A single space rather than an empty string keeps the label from collapsing to no height.
        statusLabel.setText(hint == null ? " " : hint);
    }

    public void onMouseExit() {
        statusLabel.setText(" ");
    }

    /**
     * The look and feel of the configuration's index, or the cross-platform one for an unknown
     * index.
     */
    public LookAndFeel lookAndFeelFor(int index) throws Exception {
        // Example: with four installed look and feels, index 3 picks the last one, while 4 or -1
        // falls back to the cross-platform class.
        String className = index >= 0 && index < lookAndFeels.length ? lookAndFeels[index].getClassName()
                : UIManager.getCrossPlatformLookAndFeelClassName();
        // Reflection failures, such as a missing class or no usable no-argument constructor,
        // propagate to the caller as the declared Exception.
        return (LookAndFeel) Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /**
     * Closes any open menu before the look and feel changes under it.
     */
    public void beforeLookAndFeelChange() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /**
     * Installs the look and feel unless it is the current one, and restyles every window of the
     * application: the dialogs and pop-ups that the main window's tree does not hold.
     */
    public static final class LookAndFeelController {
        public void setLookAndFeel(LookAndFeel lookAndFeel) {
            try {
                // The comparison is by class, so a fresh instance of the installed class counts as
                // current; the restyling below runs either way.
                if (UIManager.getLookAndFeel().getClass() != lookAndFeel.getClass()) {
                    UIManager.setLookAndFeel(lookAndFeel);
                }
            } catch (UnsupportedLookAndFeelException e) {
                // On an unsupported look and feel the error is logged and the windows are left
                // with their current delegates.
                PURPURCC.log.error(e);
                return;
            }
            // updateComponentTreeUI replaces the UI delegates of every component in each window's
            // tree.
            for (Window window : Window.getWindows()) {
                SwingUtilities.updateComponentTreeUI(window);
            }
        }
    }
}
