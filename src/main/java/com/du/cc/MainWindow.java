package com.du.cc;

import com.du.cc.client.ClientListFrame;
import com.du.cc.config.ConfigurationDialog;
import com.du.cc.config.HelpProject;
import com.isydc.util.MDIChildFrameListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.pushingpixels.flamingo.api.common.AbstractCommandButton;
import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;
import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;
import org.pushingpixels.flamingo.api.common.popup.PopupPanelManager;
import org.pushingpixels.flamingo.api.ribbon.AbstractRibbonBand;
import org.pushingpixels.flamingo.api.ribbon.JRibbon;
import org.pushingpixels.flamingo.api.ribbon.JRibbonBand;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;
import org.pushingpixels.flamingo.api.ribbon.RibbonElementPriority;
import org.pushingpixels.flamingo.api.ribbon.RibbonTask;
import org.pushingpixels.flamingo.api.ribbon.resize.CoreRibbonResizePolicies;
import org.pushingpixels.flamingo.api.ribbon.resize.RibbonBandResizePolicy;

import resources.images.ImageFinder;

/**
 * Main window of the session mode: a ribbon over an MDI desktop, with a status line for the hints
 * of the hovered control. PURPURCC builds it before the configuration and the database are known
 * and hands them over later; only opening a child window needs the database.
 */
public final class MainWindow extends JRibbonFrame
{
    private static final long serialVersionUID = 3057911262414108514L;

    /** The window itself, as the listeners read it. */
    final MainWindow frame = this;
    /** Open child windows by slot; an MDIChildFrameListener empties the slot when its window closes. */
    final JInternalFrame[] childFrames = new JInternalFrame[23];
    final Desktop desktop = new Desktop();
    DatabaseModule database;
    /** The current configuration and the file it came from. */
    HelpProject settings;
    String configPath;

    /** Names of the installed look and feels; the index is the configuration's level. */
    public final DefaultComboBoxModel<String> lookAndFeelModel = new DefaultComboBoxModel<>();
    /**
     * Restyles every window of the application, not only this frame.
     */
    public final MainFrame.LookAndFeelController ribbonBar = new MainFrame.LookAndFeelController();

    private final JLabel statusLine = new JLabel(" ");
    private final MenuHoverListener hover = new MenuHoverListener(this);
    /**
     * One callback serves all five choice popups, told apart by the key tip set in choice().
     */
    private final ClientCompanyPopupCallback popups = new ClientCompanyPopupCallback(this);

    // Openers of the child windows. The five client/company pairs of the inquiry popups are, by
    // popup key tip: С 8/18, А 12/19, Т 13/20, О 14/21 and У 15/22.
    final ActionListener searchHoverListener = new ChildFrameOpener7(this);
    final ActionListener fileOpenAction = new ChildFrameOpener9(this);
    /**
     * The client list is opened here rather than by an opener class; see openClientList.
     */
    final ActionListener filterHoverListener = event -> openClientList();
    final ActionListener saveHoverListener = new ChildFrameOpener11(this);
    final ActionListener companyListAction = new OpenWindow16Listener(this);
    final ActionListener exportCsvAction = new ChildFrameOpener17(this);
    final ActionListener reportAction2 = new OpenWindow8Listener(this);
    final ActionListener exitHoverListener = new ChildFrameOpener18(this);
    final ActionListener exportHoverListener = new ChildFrameOpener12(this);
    final ActionListener reportAction = new ChildFrameOpener19(this);
    final ActionListener printAction = new ChildFrameOpener13(this);
    final ActionListener undoAction = new ChildFrameOpener20(this);
    final ActionListener monthInquiry2Action = new OpenWindow14Listener(this);
    /**
     * In the pairs below, each second name holds the same listener instance as the line before it,
     * so both names open the same window.
     */
    final ActionListener editHoverListener = monthInquiry2Action;
    final ActionListener monthInquiryAction = new OpenWindow21Listener(this);
    final ActionListener pasteAction = monthInquiryAction;
    final ActionListener weekInquiryAction = new OpenWindow15Listener(this);
    final ActionListener refreshAction = weekInquiryAction;
    final ActionListener weekCompaniesAction = new OpenWindow22Listener(this);
    final ActionListener exportAction = weekCompaniesAction;

    // Window commands.
    final ActionListener viewHoverListener = new TileFramesListener(this);
    final ActionListener optionHoverListener = new CloseAllListener(this);
    final ActionListener conditionalFilterAction = new RefreshWindowsListener(this);
    final ActionListener saveConfigAction = new MainActionListener(this);
    final ActionListener exportConfigAction = new ExportConfigListener(this);
    final ActionListener filePrintAction = new ShowHelpAction(this);
    final ActionListener limitVersionTwoAction = new LimitVersionWarningTwoListener(this);
    final ActionListener limitVersionThreeAction = new LimitVersionWarningThreeListener(this);
    final ActionListener limitVersionFourAction = new LimitVersionWarningFourListener(this);

    /** Tooltips of the client and company buttons of the inquiry popups. */
    RichTooltip reportAction2Tip, exitHoverTip, exportHoverTip, reportTip, printTip, undoTip,
            editHoverTip, pasteTip, refreshTip, exportTip;

    public MainWindow()
    {
        super(PURPURCC.resources.getString("application.title"));
        // The model follows getInstalledLookAndFeels order, which lookAndFeelFor reads again; both
        // must keep the same order.
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            lookAndFeelModel.addElement(info.getName());

        // Tooltips are built first: each bind call registers its key in the root pane here, and
        // the keys appear in the tooltip footer; no keys means no footer.
        reportAction2Tip = tip("menu.main.inquire.materialbuy");
        exitHoverTip = tip("menu.main.inquire.materialbuycompany",
                bind("ctrl shift I", new DelegateActionExitHover(this)));
        exportHoverTip = tip("menu.main.inquire.materialbuycar",
                bind("ctrl R", new DelegateActionExportHover(this)));
        // Two keys for one tooltip; both appear in its footer.
        reportTip = tip("menu.main.inquire.materialbuycarcompany",
                bind("ctrl shift R", new ForwardToReportAction(this)), bind("F7", new DelegateActionReport(this)));
        printTip = tip("menu.main.inquire.monthofyear");
        undoTip = tip("menu.main.inquire.monthofyearcompany", bind("ctrl shift U", new RelayAction(this)));
        editHoverTip = tip("menu.main.inquire.month", bind("ctrl D", new ForwardToMonthInquiry2Action(this)));
        pasteTip = tip("menu.main.inquire.monthcompany",
                bind("ctrl shift D", new ForwardToMonthInquiryAction(this)));
        refreshTip = tip("menu.main.inquire.week", bind("ctrl W", new ForwardToWeekInquiryAction(this)));
        exportTip = tip("menu.main.inquire.weekcompany",
                bind("ctrl shift W", new ForwardToWeekCompaniesAction(this)));

        JRibbon ribbon = getRibbon();
        // Keys are bound in the root pane for the focused window, so they work whichever child
        // window has focus.
        ribbon.addTask(new RibbonTask(text("menu.ribbon.task.noms.title"),
            band("menu.ribbon.band.materials.title", "material24.gif",
                command("menu.main.noms.material", "material24.gif", fileOpenAction,
                    bind("ctrl M", new DelegateActionFileOpen(this)))),
            band("menu.ribbon.band.clients.title", "client24.gif",
                command("menu.main.noms.client", "client24.gif", filterHoverListener,
                    bind("ctrl K", new DelegateActionFilterHover(this))),
                command("menu.main.noms.company", "company24.png", companyListAction,
                    bind("ctrl shift K", new ForwardToCompanyListAction(this))))));
        ribbon.addTask(new RibbonTask(text("menu.main.buy.title"),
            band("menu.ribbon.band.materialbuy.title", "materialbuy24.gif",
                command("menu.main.noms.materialbuy", "materialbuy24.gif", saveHoverListener,
                    bind("ctrl B", new DelegateActionSaveHover(this))),
                command("menu.main.noms.materialbuycompanies", "materialbuycompanies24.gif", exportCsvAction,
                    bind("ctrl shift B", new DelegateActionExportCsv(this))))));
        // The five choice buttons only open popups; their key tips must stay matched with what the
        // popup callback expects.
        ribbon.addTask(new RibbonTask(text("menu.ribbon.task.inquire.title"),
            band("menu.ribbon.band.inquireperiod.title", "reportgen.gif",
                command("menu.main.inquire.year", "reportgenYear.png", searchHoverListener,
                    bind("ctrl G", new DelegateActionSearchHover(this))),
                choice("menu.main.inquire.materialbuy.button", "menu.ribbon.popup.materialbuy.title",
                    "reportgen.gif", "\u0421"),
                choice("menu.main.inquire.materialbuycar.button", "menu.ribbon.popup.car.title",
                    "materialbuyCar24.gif", "\u0410"),
                choice("menu.main.inquire.monthofyear.button", "menu.ribbon.popup.monthofyear.title",
                    "inquire_calendar_year16.png", "\u0422"),
                choice("menu.main.inquire.month.button", "menu.ribbon.popup.month.title",
                    "inquire_calendar_month16.png", "\u041e"),
                choice("menu.main.inquire.week.button", "menu.ribbon.popup.week.title",
                    "inquire_calendar_week16.png", "\u0423"))));
        ribbon.addTask(new RibbonTask(text("menu.main.window.title"),
            band("menu.ribbon.band.window.title", "go.gif",
                command("window.menu.tile", "go.gif", viewHoverListener,
                    bind("F6", new DelegateActionViewHover(this))),
                command("window.menu.closeall", "remove.gif", optionHoverListener,
                    bind("shift F4", new DelegateActionOptionHover(this))),
                command("window.menu.refresh", "refresh.gif", conditionalFilterAction,
                    bind("shift F5", new DelegateActionConditionalFilter(this))))));
        // Commands given no key get a tooltip without a footer.
        ribbon.addTask(new RibbonTask(text("menu.ribbon.task.settings.title"),
            band("menu.ribbon.band.configuration.title", "edit.gif",
                command("menu.main.file.configuration", "edit.gif", saveConfigAction,
                    bind("ctrl O", new ForwardToSaveConfigAction(this))),
                command("menu.main.file.exportconfig", "new.gif", exportConfigAction,
                    bind("ctrl E", new ForwardToExportConfigAction(this)))),
            band("menu.ribbon.band.help.title", "logo.jpg",
                command("menu.main.help.help", "go.gif", filePrintAction,
                    bind("F1", new DelegateActionFilePrint(this))),
                command("menu.main.about", "logo.jpg", new ShowAboutDialog(this))),
            band("menu.ribbon.band.fullversion.title", "generatepdf.gif",
                command("menu.ribbon.fullversion.designer", "generatepdf2.gif",
                    new LimitVersionWarningOneListener(this)),
                command("menu.ribbon.fullversion.generator", "generatepdf3.gif", limitVersionTwoAction,
                    bind("ctrl 2", new ForwardToLimitVersionTwoAction(this))),
                command("menu.ribbon.fullversion.import", "companyadd24.png", limitVersionThreeAction,
                    bind("ctrl 3", new ForwardToLimitVersionThreeAction(this))),
                command("menu.ribbon.fullversion.backup", "drive_certificate16.png", limitVersionFourAction,
                    bind("ctrl 4", new ForwardToLimitVersionFourAction(this))),
                command("menu.ribbon.fullversion.restore", "ChartMoney-16.png", new ShowVersionLimitWarning(this)),
                command("menu.ribbon.fullversion.users", "clientadd24.png",
                    new ShowVersionLimitWarningAlt(this)))));

        // The padding keeps the hint off the frame's edges.
        statusLine.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        getContentPane().add(desktop, BorderLayout.CENTER);
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        setSize(new Dimension(1024, 768));
    }

    /**
     * Flamingo icon of the image beside ImageFinder.
     */
    static ResizableIcon getImage(String name)
    {
        // Every ribbon icon is scaled to 16x16 whatever the image's own size; getResource resolves
        // the name beside ImageFinder and returns null for a missing one.
        return ImageWrapperResizableIcon.getIcon(ImageFinder.class.getResource(name), new Dimension(16, 16));
    }

    /**
     * Makes the ribbon buttons show their text or only their icons, as the current configuration's
     * show-button-text asks (text when no configuration is set yet).
     */
    public static void updateButtonText()
    {
        // Acts on the registered session window, not on a particular instance, and is skipped
        // while none is set.
        if (PURPURCC.sessionWindow != null)
            PURPURCC.sessionWindow.layOutButtons();
    }

    /**
     * Called once the configuration and the database are set, just before the window shows.
     */
    void start()
    {
        layOutButtons();
    }

    void setDatabase(DatabaseModule database)
    {
        this.database = database;
    }

    void setConfig(HelpProject config)
    {
        settings = config;
    }

    void setConfigFile(String path)
    {
        configPath = path;
    }

    /**
     * Opens the modal configuration dialog on config and the file it came from; the dialog saves
     * what the user accepts. The buttons follow the show-button-text setting afterwards.
     */
    void loadConfig(HelpProject config, String path)
    {
        ConfigurationDialog dialog = new ConfigurationDialog(this, config, path, true);
        dialog.pack();
        dialog.setVisible(true);
        // Relies on setVisible blocking until the modal dialog closes, so the layout below sees
        // the saved setting.
        dialog.dispose();
        updateButtonText();
    }

    /**
     * Look and feel at index of lookAndFeelModel; the cross-platform one for an index out of range
     * or a class that cannot be created.
     */
    public LookAndFeel lookAndFeelFor(int index)
    {
        // Read again on each call, in the same order the constructor filled the model.
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        if (index >= 0 && index < installed.length)
        {
            try
            {
                return (LookAndFeel) Class.forName(installed[index].getClassName()).getDeclaredConstructor().newInstance();
            }
            catch (ReflectiveOperationException e)
            {
                // A class that cannot be created is logged and falls through to Metal.
                PURPURCC.log.error(e);
            }
        }
        return new MetalLookAndFeel();
    }

    /**
     * Closes the open popups and menus, which would otherwise keep the old look and feel's delegates.
     */
    public void beforeLookAndFeelChange()
    {
        // Flamingo's ribbon popups lie outside the Swing menu path, so they are hidden separately.
        PopupPanelManager.defaultManager().hidePopups(null);
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    /**
     * Shows the long hint of the hovered control in the status line: the long description of a
     * button's action, the description of a ribbon button's tooltip, else the tool tip text.
     */
    public void onMouseEnter(MouseEvent event)
    {
        Object source = event.getSource();
        String hint = null;
        if (source instanceof AbstractButton button && button.getAction() != null)
            hint = (String) button.getAction().getValue(Action.LONG_DESCRIPTION);
        else if (source instanceof AbstractCommandButton button)
        {
            RichTooltip tip = button.getRichTooltip(event);
            // Only the first description section is shown; a tooltip with none falls through to
            // the tool tip text.
            if (tip != null && !tip.getDescriptionSections().isEmpty())
                hint = tip.getDescriptionSections().get(0);
        }
        if (hint == null && source instanceof JComponent component)
            hint = component.getToolTipText();
        // A null or empty hint shows a single space, which keeps the label's height.
        statusLine.setText(hint == null || hint.isEmpty() ? " " : hint);
    }

    public void onMouseLeave()
    {
        statusLine.setText(" ");
    }

    /**
     * Reloads every open child window that has a refresh command (its F5 action).
     */
    void refreshWindows()
    {
        for (JInternalFrame child : desktop.getAllFrames())
        {
            // Child windows opt in by putting an action named "Refresh" in their content pane's
            // action map; a content pane that is not a JComponent fails this cast.
            Action refresh = ((JComponent) child.getContentPane()).getActionMap().get("Refresh");
            if (refresh != null && refresh.isEnabled())
                refresh.actionPerformed(new ActionEvent(child, ActionEvent.ACTION_PERFORMED, "Refresh"));
        }
    }

    /**
     * Closes every child window the way its close button would, which empties its slot.
     */
    void closeAll()
    {
        // getAllFrames returns an array, so frames leaving the desktop while closing do not
        // disturb the loop.
        for (JInternalFrame child : desktop.getAllFrames())
            child.doDefaultCloseAction();
    }

    /**
     * Opens the client list in slot 10 as the opener classes open theirs, or brings it forward.
     */
    private void openClientList()
    {
        try
        {
            // A null slot means no client list is open, so a new one is built.
            if (childFrames[10] == null)
            {
                // The database must be set first; a null one throws here and is reported below.
                childFrames[10] = new ClientListFrame(this, database.getConnection());
                // Disposing on close ends the frame, so its slot can be emptied and a later call
                // builds a fresh one.
                childFrames[10].setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
                childFrames[10].addInternalFrameListener(new MDIChildFrameListener(childFrames, 10));
                desktop.add(childFrames[10]);
                childFrames[10].show();
            }
            else
                childFrames[10].moveToFront();
            // setSelected can be vetoed; the PropertyVetoException lands in the catch below and is
            // shown to the user.
            childFrames[10].setSelected(true);
        }
        catch (Exception ex)
        {
            PURPURCC.showError(this, ex);
        }
    }

    /**
     * Fits every band's buttons with text (big icon over the text) or without (small icon only).
     */
    private void layOutButtons()
    {
        // No configuration yet means text is shown.
        boolean withText = settings == null || settings.isIndexed();
        for (int i = 0; i < getRibbon().getTaskCount(); i++)
            for (AbstractRibbonBand<?> band : getRibbon().getTask(i).getBands())
                fit((JRibbonBand) band, withText);
        // New policies change the band widths, so the ribbon is laid out and painted again.
        getRibbon().revalidate();
        getRibbon().repaint();
    }

    /**
     * One resize policy only: a band checks that its policies shrink in order and throws otherwise,
     * which the core policy lists do not always do for bands of one or two buttons.
     */
    private static void fit(JRibbonBand band, boolean withText)
    {
        // Mirror keeps the buttons at their added TOP priority, a big icon over the text; High2Low
        // shows them as low priority, a small icon only.
        RibbonBandResizePolicy policy = withText
                ? new CoreRibbonResizePolicies.Mirror(band.getControlPanel())
                : new CoreRibbonResizePolicies.High2Low(band.getControlPanel());
        // With a single policy the band never collapses further when the ribbon gets narrow.
        band.setResizePolicies(Collections.singletonList(policy));
    }

    private static String text(String key)
    {
        return PURPURCC.resources.getString(key);
    }

    /**
     * Binds key to action in the whole window and returns the key.
     */
    private KeyStroke bind(String key, Action action)
    {
        // The string must use KeyStroke syntax, such as "ctrl shift K"; getKeyStroke returns null
        // otherwise.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(key);
        // The key string doubles as the action map key, so binding the same string twice replaces
        // the earlier action.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, key);
        getRootPane().getActionMap().put(key, action);
        return keyStroke;
    }

    /**
     * Tooltip from the bundle's prefix.title and prefix.hint.long, with the keys as footer.
     */
    private static RichTooltip tip(String prefix, KeyStroke... keys)
    {
        RichTooltip tip = new RichTooltip(text(prefix + ".title"), text(prefix + ".hint.long"));
        for (KeyStroke key : keys)
        {
            // For "ctrl shift K" this gives "Ctrl+Shift", so the footer reads "Ctrl+Shift+K"; "F1"
            // has no modifiers and gives just "F1".
            String modifiers = InputEvent.getModifiersExText(key.getModifiers());
            tip.addFooterSection(PURPURCC.resources.getString("menu.ribbon.shortcut",
                    (modifiers.isEmpty() ? "" : modifiers + "+") + KeyEvent.getKeyText(key.getKeyCode())));
        }
        return tip;
    }

    /**
     * Ribbon button labelled prefix.button that runs listener.
     */
    private JCommandButton command(String prefix, String image, ActionListener listener, KeyStroke... keys)
    {
        JCommandButton button = new JCommandButton(text(prefix + ".button"), getImage(image));
        button.setActionRichTooltip(tip(prefix, keys));
        button.addActionListener(listener);
        button.addMouseListener(hover);
        return button;
    }

    /**
     * Ribbon button whose popup offers the client and the company window of one inquiry; the
     * popup callback tells the inquiries apart by keyTip.
     */
    private JCommandButton choice(String labelKey, String titleKey, String image, String keyTip)
    {
        JCommandButton button = new JCommandButton(text(labelKey), getImage(image));
        // POPUP_ONLY: a click opens the popup, and the button runs no action of its own.
        button.setCommandButtonKind(JCommandButton.CommandButtonKind.POPUP_ONLY);
        button.setPopupKeyTip(keyTip);
        button.setPopupCallback(popups);
        button.setPopupRichTooltip(new RichTooltip(text(titleKey), text("menu.ribbon.popup.hint.long")));
        button.addMouseListener(hover);
        return button;
    }

    private static JRibbonBand band(String titleKey, String image, JCommandButton... buttons)
    {
        JRibbonBand band = new JRibbonBand(text(titleKey), getImage(image));
        for (JCommandButton button : buttons)
            band.addCommandButton(button, RibbonElementPriority.TOP);
        // Each new band starts with text shown; start() later lays it out as the configuration
        // asks.
        fit(band, true);
        return band;
    }

    /**
     * The MDI desktop, which can tile its windows.
     */
    static final class Desktop extends JDesktopPane
    {
        private static final long serialVersionUID = -2514108866113523704L;

        /**
         * Lays the windows that are not iconified out in a grid that fills the desktop; a window
         * that vetoes leaving its maximised state keeps it.
         */
        void tileFrames()
        {
            // Iconified windows keep their place among the icons and are left out of the grid.
            List<JInternalFrame> open = new ArrayList<>();
            for (JInternalFrame child : getAllFrames())
                if (!child.isIcon())
                    open.add(child);
            // Returning here keeps columns from becoming 0, which would make the divisions below
            // throw.
            if (open.isEmpty())
                return;
            // For 5 windows, columns is ceil(sqrt 5) = 3 and rows is (5 + 2) / 3 = 2; on a 900x600
            // desktop each cell is 300x300, and window 4 goes to (300, 300).
            int columns = (int) Math.ceil(Math.sqrt(open.size()));
            int rows = (open.size() + columns - 1) / columns;
            int width = getWidth() / columns;
            int height = getHeight() / rows;
            for (int i = 0; i < open.size(); i++)
            {
                try
                {
                    // A veto here skips the bounds too, so that window keeps its maximised size.
                    open.get(i).setMaximum(false);
                    // Integer division leaves any leftover pixels empty at the right and bottom
                    // edges.
                    getDesktopManager().setBoundsForFrame(open.get(i), i % columns * width, i / columns * height,
                            width, height);
                }
                catch (PropertyVetoException e)
                {
                    // the window stays maximised
                }
            }
        }
    }
}
