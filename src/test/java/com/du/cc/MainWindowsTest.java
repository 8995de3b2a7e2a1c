/*
 * Runs the main windows' actions on the event thread against the test application's frame and
 * window. checkSlot shows that a child window sits in slot 9 of a window's childFrames array while
 * open, is reused on a second open, and leaves the slot null once closed. Close-all and help are
 * checked with scripted message-box answers.
 */
package com.du.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.du.cc.materials.MaterialList;
import com.isydc.util.MessageBox;

import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The main windows' own commands: a child window opens once in its slot, comes forward on a second
 * call and opens anew after closing; close-all asks first; help without a help file says so.
 */
public class MainWindowsTest {

    /**
     * Calls the action with a null event on the event thread and waits for it to finish.
     */
    private static void run(ActionListener action) throws Exception {
        SwingUtilities.invokeAndWait(() -> action.actionPerformed(null));
    }

    /**
     * Opens, opens again, closes and reopens through one opener. The same-instance check shows
     * that the second call reuses the open window rather than building a new one. The final close
     * leaves no child window open.
     */
    private static void checkSlot(JInternalFrame[] slots, ActionListener opener) throws Exception {
        run(opener);
        JInternalFrame opened = slots[9];
        assertTrue(opened instanceof MaterialList);
        run(opener);
        assertSame(opened, slots[9]);
        SwingUtilities.invokeAndWait(opened::doDefaultCloseAction);
        assertNull(slots[9]);
        run(opener);
        assertNotNull(slots[9]);
        SwingUtilities.invokeAndWait(slots[9]::doDefaultCloseAction);
    }

    @Test(timeout = 60000)
    public void childWindowsKeepTheirSlotsInBothModes() throws Exception {
        TestApp.start();
        // The frame's slot is opened through a ChildWindowAction9 built with blank texts, and the
        // window's slot through its fileOpenAction.
        checkSlot(TestApp.frame.childFrames, new ChildWindowAction9(TestApp.frame, "", null, "", "", ""));
        checkSlot(TestApp.window.childFrames, TestApp.window.fileOpenAction);
    }

    @Test(timeout = 60000)
    public void closeAllClosesOnlyAfterYes() throws Exception {
        TestApp.start();
        ActionListener open = new ChildWindowAction9(TestApp.frame, "", null, "", "", "");
        ActionListener closeAll = new CloseAllWindowsAction(TestApp.frame, "", null, "", "", "");
        run(open);
        // An answer of 2 leaves the child open and an answer of 1 closes it. In the window,
        // optionHoverListener plays the close-all part.
        MessageBox.answerNext(2);
        run(closeAll);
        assertNotNull(TestApp.frame.childFrames[9]);
        MessageBox.answerNext(1);
        run(closeAll);
        assertNull(TestApp.frame.childFrames[9]);

        run(TestApp.window.fileOpenAction);
        MessageBox.answerNext(2);
        run(TestApp.window.optionHoverListener);
        assertNotNull(TestApp.window.childFrames[9]);
        MessageBox.answerNext(1);
        run(TestApp.window.optionHoverListener);
        assertNull(TestApp.window.childFrames[9]);
    }

    @Test(timeout = 60000)
    public void helpWithoutAHelpFileSaysSo() throws Exception {
        TestApp.start();
        // The same no-help message is expected from ShowHelpAction2 in the frame and from
        // filePrintAction in the window. Resetting lastMessage between them keeps the second check
        // from passing on the first message.
        String noHelp = PURPURCC.resources.getString("application.help.nohelpfile");
        MessageBox.answerNext(1);
        run(new ShowHelpAction2(TestApp.frame, "", null, "", "", ""));
        assertEquals(noHelp, MessageBox.lastMessage);
        MessageBox.lastMessage = null;
        MessageBox.answerNext(1);
        run(TestApp.window.filePrintAction);
        assertEquals(noHelp, MessageBox.lastMessage);
    }
}
