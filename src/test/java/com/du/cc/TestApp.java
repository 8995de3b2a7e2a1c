package com.du.cc;

import com.app.ui.base.PieChartUtils;
import com.du.cc.config.ConfigManager;
import com.du.cc.config.HelpProject;
import com.isydc.util.ExtResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * The program's own start steps for tests: the bundle, the shipped configuration, both main
 * windows and the in-memory database with its schema, made once for the whole run.
 */
public final class TestApp {
    public static MainFrame frame;
    public static MainWindow window;
    public static DatabaseModule database;

    /**
     * Synchronized, and all state is built on the first call only. Later calls just return a
     * connection to the same database.
     */
    public static synchronized Connection start() throws Exception {
        if (database == null) {
            PURPURCC.resources = new ExtResourceBundle("resources.purpurcc");
            HelpProject config = new ConfigManager().load("purpurcc.cfg", false, 1);
            PURPURCC.config = config;
            database = new DatabaseModule();
            PieChartUtils.initSchema(database.getConnection());
            // The windows are built on the event thread and wired afterwards from the calling
            // thread.
            SwingUtilities.invokeAndWait(() -> {
                frame = new MainFrame();
                window = new MainWindow();
            });
            frame.setDatabase(database);
            frame.setConfig(config);
            frame.setConfigFile("purpurcc.cfg");
            window.setDatabase(database);
            window.setConfig(config);
            window.setConfigFile("purpurcc.cfg");
        }
        return database.getConnection();
    }

    /** Empties the tables that people fill, children first. */
    public static void clearData() throws Exception {
        try (Statement st = start().createStatement()) {
            for (String table : new String[] {"materials_buy_companies_car", "materials_buy_car",
                    "materials_buy_companies", "materials_buy", "materials", "clients", "companies"}) {
                st.executeUpdate("DELETE FROM " + table);
            }
        }
    }

    /** The first column of the first row of a query, as text. */
    public static String queryValue(String sql) throws Exception {
        try (Statement st = start().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Null when the query returns no row.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Runs action on the event thread; when a window of the given type shows (a modal dialog the
     * action opens), handler gets it on the event thread and must close it.
     */
    public static <T extends Window> void runWithDialog(Runnable action, Class<T> type, Consumer<T> handler)
            throws Exception {
        // A separate thread is needed because invokeAndWait blocks while the action's modal dialog
        // is open. It polls 200 times at 50 ms, about 10 seconds, then gives up and leaves the
        // action blocked.
        Thread watcher = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing()) {
                        // The handler runs through invokeLater because a modal dialog keeps
                        // pumping events, so it runs while the action is still inside.
                        SwingUtilities.invokeLater(() -> handler.accept(type.cast(w)));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a watcher that never finds its window cannot keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
        SwingUtilities.invokeAndWait(action);
        // Bounded, because by the time the action returns the watcher has normally finished
        // already.
        watcher.join(1000);
    }

    /** The components of the type inside the container, depth first. */
    public static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A match is still searched, so nested matches are found too, each listed before its own
        // children.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    /** The first component of the type inside the container, or null. */
    public static <T> T find(Container root, Class<T> type) {
        List<T> found = findAll(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The list window's key binding of that name (Add, Edit, Remove, Refresh, Filter, ClearFilter,
     * Action1..4), run as its shortcut runs it.
     */
    public static Runnable action(JInternalFrame window, String name) {
        // The event passed is null, so the bound action must not read it. A name with no binding
        // fails with a NullPointerException.
        return () -> ((JComponent) window.getContentPane()).getActionMap().get(name).actionPerformed(null);
    }
}
