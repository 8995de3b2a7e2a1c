/*
 * Opens the configuration dialog the way MainFrame does, through loadConfig inside
 * TestApp.runWithDialog, and drives its private controls by field name through reflection. Before
 * each test any user configuration at ConfigManager.userConfigDir is moved aside, and afterwards
 * it is restored, so each test starts without that file and an existing one is kept. The tests
 * cover OK writing a file that loads back with the typed values, the test connection button
 * reporting success and failure, and the check on a help path that is neither a file nor a URL.
 */
package com.du.cc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.du.cc.PURPURCC;
import com.du.cc.TestApp;
import com.isydc.util.MessageBox;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The configuration dialog as MainFrame opens it: OK writes the user configuration, test
 * connection connects with the typed values, and the paths are questioned before saving.
 */
public class ConfigurationDialogTest {
    private final File userConfig = new File(ConfigManager.userConfigDir);
    /**
     * The same path with a .kept suffix holds an existing user configuration while the test runs.
     */
    private final File kept = new File(ConfigManager.userConfigDir + ".kept");
    private HelpProject config;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        if (userConfig.exists()) {
            // If the rename fails the test stops here rather than overwrite the existing file.
            assertTrue(userConfig.renameTo(kept));
        }
        // A fresh copy of the shipped configuration for each test, since OK writes the typed
        // values into this object.
        config = new ConfigManager().load("purpurcc.cfg", false, 1);
    }

    @After
    public void tearDown() throws Exception {
        // Deletes what the test wrote, then puts a moved-aside file back.
        userConfig.delete();
        if (kept.exists()) {
            kept.renameTo(userConfig);
        }
        // The first test turns the button texts off, so they are turned back on for later tests.
        SwingUtilities.invokeAndWait(() -> TestApp.frame.setShowButtonText(true));
    }

    @SuppressWarnings("unchecked")
    private static <T> T part(ConfigurationDialog dialog, String name) {
        try {
            java.lang.reflect.Field field = ConfigurationDialog.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(dialog);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void type(ConfigurationDialog dialog, String field, String text) {
        ConfigurationDialogTest.<JTextField>part(dialog, field).setText(text);
    }

    private void openDialog(java.util.function.Consumer<ConfigurationDialog> handler) throws Exception {
        // loadConfig opens the modal dialog on the event thread; the handler must close it or the
        // call does not return.
        TestApp.runWithDialog(() -> TestApp.frame.loadConfig(config, "purpurcc.cfg"), ConfigurationDialog.class,
                handler);
    }

    @Test(timeout = 60000)
    public void okWritesTheUserConfigurationThatLoadsBackEqual() throws Exception {
        // An existing file, so the help path check lets OK save without a question.
        String helpFile = new File("pom.xml").getAbsolutePath();
        openDialog(dialog -> {
            type(dialog, "jdbcUrlField", "jdbc:h2:mem:purpurdb;MODE=MSSQLServer;IFEXISTS=TRUE");
            type(dialog, "usernameField", "sa");
            type(dialog, "passwordField", "нова парола");
            type(dialog, "helpFileField", helpFile);
            ConfigurationDialogTest.<JCheckBox>part(dialog, "showCheckBox").setSelected(false);
            dialog.okButton.doClick();
        });

        // Loaded with validation, as the start reads the user configuration.
        HelpProject loaded = new ConfigManager().load(ConfigManager.userConfigDir, true, 1);
        assertEquals("jdbc:h2:mem:purpurdb;MODE=MSSQLServer;IFEXISTS=TRUE", loaded.getPath());
        // The driver was not typed in the dialog and still reads back as the H2 driver.
        assertEquals("org.h2.Driver", loaded.getName());
        assertEquals("sa", loaded.getTitle());
        assertEquals("нова парола", loaded.getSummary());
        assertEquals(helpFile, loaded.getTopic());
        assertFalse(loaded.isIndexed());
        assertFalse(loaded.isSearchable());
        // The typed password is not in the file as plain text.
        assertFalse(new String(Files.readAllBytes(userConfig.toPath()), StandardCharsets.UTF_8).contains("нова парола"));
        // the open configuration takes the values too, and the tool bar drops its texts
        assertEquals(loaded.getPath(), config.getPath());
        // The tool bar is the NORTH component of the frame's BorderLayout; with texts off its
        // first button has a null text.
        JToolBar toolBar = (JToolBar) ((BorderLayout) TestApp.frame.getContentPane().getLayout())
                .getLayoutComponent(BorderLayout.NORTH);
        assertNull(((AbstractButton) toolBar.getComponent(0)).getText());
    }

    @Test(timeout = 60000)
    public void testConnectionConnectsWithTheTypedValuesAndShowsTheFailure() throws Exception {
        // An array, because the lambda cannot assign local variables.
        String[] messages = new String[2];
        openDialog(dialog -> {
            AbstractButton test = part(dialog, "testConnectionButton");
            MessageBox.answerNext(1);
            test.doClick();
            messages[0] = MessageBox.lastMessage;
            // An unknown setting in the URL makes the connection attempt fail, so the second
            // result is the failure message.
            type(dialog, "jdbcUrlField", "jdbc:h2:mem:purpurdb;NO_SUCH_SETTING=1");
            MessageBox.answerNext(1);
            test.doClick();
            messages[1] = MessageBox.lastMessage;
            // cancel asks whether to drop the change: Да
            MessageBox.answerNext(1);
            ConfigurationDialogTest.<AbstractButton>part(dialog, "cancelButton").doClick();
        });
        assertEquals(PURPURCC.resources.getString("configuration.messages.message3"), messages[0]);
        assertEquals(PURPURCC.resources.getString("configuration.messages.message5"), messages[1]);
        // Cancel wrote nothing, so the user configuration file does not exist.
        assertFalse(userConfig.exists());
    }

    @Test(timeout = 60000)
    public void aHelpPathThatIsNoFileIsQuestionedAndAUrlIsNot() throws Exception {
        // Holds, in order, the question text, the selected tab, whether a file was written, and
        // any message shown for the URL.
        Object[] seen = new Object[4];
        openDialog(dialog -> {
            type(dialog, "helpFileField", "/no/such/help.chm");
            // Answer 2 to the question keeps the dialog open on tab 1 and saves nothing, as the
            // asserts below expect.
            MessageBox.answerNext(2);
            dialog.okButton.doClick();
            seen[0] = MessageBox.lastMessage;
            seen[1] = ConfigurationDialogTest.<JTabbedPane>part(dialog, "tabbedPane").getSelectedIndex();
            seen[2] = userConfig.exists();
            // Cleared so a null afterwards shows that no box was shown for the URL.
            MessageBox.lastMessage = null;
            type(dialog, "helpFileField", "http://example.com/help.chm");
            // The URL passes without a question; OK saves and closes the dialog, which lets
            // runWithDialog return.
            dialog.okButton.doClick();
            seen[3] = MessageBox.lastMessage;
        });
        assertEquals(PURPURCC.resources.getString("configuration.messages.isnothelpfile", "/no/such/help.chm"), seen[0]);
        assertEquals(1, seen[1]);
        assertEquals(false, seen[2]);
        assertNull(seen[3]);
        assertEquals("http://example.com/help.chm",
                new ConfigManager().load(ConfigManager.userConfigDir, true, 1).getTopic());
    }
}
