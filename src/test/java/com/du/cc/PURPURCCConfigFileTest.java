/*
 * Starts PURPURCC.main on a separate thread, with the ConfigFile system property naming a missing,
 * malformed or altered configuration, and checks the message shown and the main window that
 * finally opens. startFixingInDialog polls for the configuration dialog, fills its private driver,
 * URL and user fields by reflection, presses OK, then waits for main to end. setUp moves any user
 * configuration folder aside and clears PURPURCC.config; tearDown restores both, clears the
 * property and disposes the main windows and the about dialog.
 */
package com.du.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.du.cc.config.ConfigManager;
import com.du.cc.config.ConfigurationDialog;
import com.du.cc.config.HelpProject;
import com.isydc.util.ExtResourceBundle;
import com.isydc.util.MessageBox;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The failure branches of PURPURCC.main's configuration loop: each shows its message, and where
 * the loop goes on the user fixes the configuration in the configuration dialog and the start
 * finishes with it. Main runs on its own thread as at a real start; every question is answered
 * 1, since an answer of 2 ends the program.
 */
public class PURPURCCConfigFileTest {
    /**
     * The user configuration directory is renamed to the .kept name during a test, so the start
     * finds no user configuration there.
     */
    private final File userConfig = new File(ConfigManager.userConfigDir);
    private final File kept = new File(ConfigManager.userConfigDir + ".kept");
    private HelpProject configBefore;

    @Before
    public void setUp() {
        // The tests compare MessageBox.lastMessage with strings from this bundle, so it is loaded
        // before any lookup.
        PURPURCC.resources = new ExtResourceBundle("resources.purpurcc");
        // as at a real start, no configuration is loaded yet
        configBefore = PURPURCC.config;
        PURPURCC.config = null;
        if (userConfig.exists()) {
            // The test fails early if the folder cannot be moved aside, rather than running with
            // the existing configuration.
            assertTrue(userConfig.renameTo(kept));
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("ConfigFile");
        PURPURCC.config = configBefore;
        // Whatever the run wrote is removed first, so the kept configuration can come back under
        // its own name.
        userConfig.delete();
        if (kept.exists()) {
            kept.renameTo(userConfig);
        }
        // Windows are disposed on the event thread, so the next test's shown check does not see
        // this run's windows.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame || w instanceof MainWindow || w instanceof AboutDialog) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Reads a private field of the dialog by reflection, because the test reaches its text fields
     * and OK button by name.
     */
    private static Object part(ConfigurationDialog dialog, String name) throws Exception {
        java.lang.reflect.Field field = ConfigurationDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(dialog);
    }

    /** Runs main; the configuration dialog it opens gets the shipped database values and OK. */
    private static ConfigurationDialog startFixingInDialog() throws Exception {
        ConfigurationDialog[] found = new ConfigurationDialog[1];
        // main runs on its own thread, so this thread can keep polling the windows while main
        // waits on the dialog.
        Thread main = new Thread(() -> PURPURCC.main(new String[0]));
        main.start();
        // Polls every 50 ms until a showing configuration dialog appears or main ends without one.
        // In the second case found stays null and the fill step is skipped.
        while (main.isAlive() && found[0] == null) {
            for (Window w : Window.getWindows()) {
                if (w instanceof ConfigurationDialog && w.isShowing()) {
                    found[0] = (ConfigurationDialog) w;
                }
            }
            Thread.sleep(50);
        }
        if (found[0] != null) {
            // The fields are set and OK is clicked on the event thread. A reflection failure is
            // rethrown unchecked because the Runnable cannot throw checked exceptions.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((JTextField) part(found[0], "jdbcDriverField")).setText("org.h2.Driver");
                    ((JTextField) part(found[0], "jdbcUrlField")).setText("jdbc:h2:mem:purpurdb;MODE=MSSQLServer");
                    ((JTextField) part(found[0], "usernameField")).setText("sa");
                    ((AbstractButton) part(found[0], "okButton")).doClick();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        // Joining main and then running an empty task on the event thread lets the events that
        // main queued run before the caller checks the windows.
        main.join();
        SwingUtilities.invokeAndWait(() -> { });
        return found[0];
    }

    /** Names, as ConfigFile, a copy of the shipped configuration with one value changed. */
    private static void startWith(java.util.function.Consumer<HelpProject> change) throws Exception {
        // The shipped configuration is copied through load and save, so only the one changed value
        // differs. The first question is answered 1, so main goes on to the dialog.
        HelpProject config = new ConfigManager().load("purpurcc.cfg", false, 1);
        change.accept(config);
        File file = File.createTempFile("purpurcc", ".cfg");
        file.deleteOnExit();
        new ConfigManager().save(file.getPath(), config, false);
        System.setProperty("ConfigFile", file.getPath());
        MessageBox.answerNext(1);
    }

    /**
     * A window counts only while it is visible, so disposed or hidden windows of the type are
     * ignored.
     */
    private static boolean shown(Class<?> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test(timeout = 60000)
    public void missingFileAsksAndTheNewConfigurationFromTheDialogStartsTheProgram() throws Exception {
        // An absolute path to a file that does not exist brings up the not-found message, which
        // names that same absolute path.
        System.setProperty("ConfigFile", new File("no-such-purpurcc.cfg").getAbsolutePath());
        MessageBox.answerNext(1);

        ConfigurationDialog dialog = startFixingInDialog();

        assertEquals(PURPURCC.resources.getString("error.cfg.notfound",
                new File("no-such-purpurcc.cfg").getAbsolutePath()), MessageBox.lastMessage);
        // the empty configuration's required database fields can be typed in
        assertTrue(((JTextField) part(dialog, "jdbcDriverField")).isEnabled());
        // an empty configuration chooses the ribbon; the start read back the file OK wrote
        assertTrue(shown(MainWindow.class));
        assertEquals("jdbc:h2:mem:purpurdb;MODE=MSSQLServer", PURPURCC.config.getPath());
    }

    @Test(timeout = 60000)
    public void databaseErrorShowsTheMessageAndRetriesWithTheCorrectedConfiguration() throws Exception {
        // An unknown setting in the URL makes the connection fail. After message10, the dialog is
        // expected at its preferred size, and the URL typed in it is the one kept.
        startWith(config -> config.setPath("jdbc:h2:mem:purpurdb;NO_SUCH_SETTING=1"));

        ConfigurationDialog dialog = startFixingInDialog();

        assertEquals(PURPURCC.resources.getString("configuration.messages.message10"), MessageBox.lastMessage);
        assertEquals(dialog.getPreferredSize(), dialog.getSize());
        assertTrue(shown(MainFrame.class));
        assertEquals("jdbc:h2:mem:purpurdb;MODE=MSSQLServer", PURPURCC.config.getPath());
    }

    @Test(timeout = 60000)
    public void malformedFileShowsTheInvalidMessageThenTheDialog() throws Exception {
        File file = File.createTempFile("purpurcc", ".cfg");
        file.deleteOnExit();
        // Elements are opened and never closed, so the file cannot be read as a configuration.
        Files.write(file.toPath(), "<purpurcc><visual>".getBytes(StandardCharsets.UTF_8));
        System.setProperty("ConfigFile", file.getPath());
        MessageBox.answerNext(1);

        ConfigurationDialog dialog = startFixingInDialog();

        assertEquals(PURPURCC.resources.getString("error.cfg.invalid", file.getPath()), MessageBox.lastMessage);
        assertTrue(dialog != null && shown(MainWindow.class));
    }

    @Test(timeout = 60000)
    public void driverThatCannotBeLoadedShowsTheConnectMessageThenTheDialog() throws Exception {
        // The driver class is held in the name field, so an unknown class makes loading the driver
        // fail; afterwards the dialog's driver is the one kept.
        startWith(config -> config.setName("org.h2.NoSuchDriver"));

        ConfigurationDialog dialog = startFixingInDialog();

        assertEquals(PURPURCC.resources.getString("error.db.cantconnect"), MessageBox.lastMessage);
        assertTrue(dialog != null && shown(MainFrame.class));
        assertEquals("org.h2.Driver", PURPURCC.config.getName());
    }
}
