/*
 * Runs PURPURCC.main on the test thread with a temporary copy of the shipped configuration, with
 * its searchable flag set or cleared, then checks which main window is visible and that the schema
 * exists. The flag chooses the window: false gives MainFrame and true gives MainWindow.
 * closeWindows clears ConfigFile and disposes both main window types after each test.
 */
package com.du.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.du.cc.config.ConfigManager;
import com.du.cc.config.HelpProject;
import com.isydc.util.ExtResourceBundle;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The start through PURPURCC.main: the configuration picks the window, and the schema is in place
 * when it shows.
 */
public class PURPURCCTest {

    @After
    public void closeWindows() throws Exception {
        System.clearProperty("ConfigFile");
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainFrame || f instanceof MainWindow) {
                    f.dispose();
                }
            }
        });
    }

    /**
     * Writes a full copy of the shipped configuration, so the start gets working database settings
     * and only the window choice differs.
     */
    private static String writeConfig(boolean ribbon) throws Exception {
        PURPURCC.resources = new ExtResourceBundle("resources.purpurcc");
        HelpProject config = new ConfigManager().load("purpurcc.cfg", false, 1);
        config.setSearchable(ribbon);
        File file = File.createTempFile("purpurcc", ".cfg");
        file.deleteOnExit();
        new ConfigManager().save(file.getAbsolutePath(), config, false);
        return file.getAbsolutePath();
    }

    private static boolean shown(Class<?> type) {
        for (Frame f : Frame.getFrames()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test(timeout = 60000)
    public void windowModeStartShowsMainFrameWithSchema() throws Exception {
        System.setProperty("ConfigFile", writeConfig(false));
        PURPURCC.main(new String[0]);
        // An empty task on the event thread waits until the windows that main queued have been
        // shown.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(shown(MainFrame.class));
        assertFalse(shown(MainWindow.class));
        // Eight counter rows show that initSchema ran before the window appeared; the ribbon test
        // checks for the clients table instead.
        assertEquals("8", TestApp.queryValue("SELECT COUNT(*) FROM materials_buy_number_accounts"));
    }

    @Test(timeout = 60000)
    public void ribbonConfigurationStartShowsMainWindow() throws Exception {
        System.setProperty("ConfigFile", writeConfig(true));
        PURPURCC.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(shown(MainWindow.class));
        assertFalse(shown(MainFrame.class));
        assertEquals("1", TestApp.queryValue("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'CLIENTS'"));
    }
}
