/*
 * Gives edit dialogs a common frame: the constructor checks the owner type, builds a tab pane with
 * OK and Cancel buttons, packs the dialog and centres it over the owner. Subclasses fill tabPanel
 * and implement save(), which the OK button runs. OK starts disabled, so a subclass has to enable
 * it before anything can be saved. While OK is enabled and saved is false, both Cancel and the
 * window close box ask through MessageBox before leaving.
 */
package com.app.ui.base;

import com.du.cc.MainFrame;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.ui.input.util.TruncatedText;
import com.isydc.util.MessageBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public abstract class BaseDialog extends EscapeDialog implements ActionListener {
    public boolean ready;
    /**
     * Read when build() sets the OK button's visibility, and again when Cancel or close decide
     * whether to ask about unsaved changes.
     */
    private boolean saved = false;
    public Logger logger = Logger.getLogger(getClass().getName());
    protected TruncatedText context;
    public Connection connection;

    private JPanel mainPanel;
    private GridBagLayout mainLayout;
    public JTabbedPane tabs;
    protected JPanel tabPanel;
    public JButton okButton;
    private JButton cancelButton;

    public BaseDialog(JFrame frame, Connection connection, TruncatedText context, String title) {
        this(frame, connection, context, title, false);
    }

    /**
     * All setup sits in one try block. Any failure, including the owner check, goes through
     * rethrow() and leaves the constructor unwrapped, even though the constructor declares no
     * checked exceptions.
     */
    private BaseDialog(JFrame frame, Connection connection, TruncatedText context, String title, boolean modal) {
        super(frame, title, true);

        try {
            this.context = context;
            this.connection = connection;
            saved = false;

            // A null frame also fails this test, since instanceof is false for null.
            if (!(frame instanceof MainFrame) && !(frame instanceof MainWindow)) {
                throw new Exception("Undefine JFrame type in CC!!!");
            }

            // 2 is WindowConstants.DISPOSE_ON_CLOSE.
            setDefaultCloseOperation(2);
            ready = true;
            build();

            // pack() sizes the dialog from the components that build() created, and okButton
            // exists only after build(), so both of these steps must follow it.
            pack();
            okButton.setEnabled(false);

            Dimension dlgSize = getPreferredSize();
            Dimension frmSize = frame.getSize();
            Point loc = frame.getLocation();

            // For a 1000x800 owner at (100, 50) and a 400x300 dialog, this gives
            // ((1000-400)/2+100, (800-300)/2+50) = (400, 300).
            setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Row 0 holds the tab pane across three columns and takes all extra space. Row 1 holds an
     * empty label that stretches horizontally, then OK, then Cancel, which pushes both buttons to
     * the right.
     */
    private void build() {
        mainPanel = new JPanel();
        mainLayout = new GridBagLayout();
        tabs = new JTabbedPane();
        tabPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        mainPanel.setLayout(mainLayout);
        okButton.setText(PURPURCC.resources.getString("buttons.ok"));
        okButton.addActionListener(this);
        okButton.setVisible(!saved);
        cancelButton.setText(PURPURCC.resources.getString("buttons.cancel"));
        cancelButton.addActionListener(this);
        setDefaultCloseOperation(2);
        getContentPane().add(mainPanel);
        tabs.add(tabPanel);
        mainPanel.add(tabs, new GridBagConstraints(0, 0, 3, 1, 1.0D, 1.0D, 10, 1, new Insets(5, 5, 0, 5), 0, 0));
        mainPanel.add(new JLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(5, 5, 5, 5), 0, 0));
        installEscapeKey(this);
        getRootPane().setDefaultButton(okButton);
    }

    protected abstract void save();

    /**
     * Cancel hides the dialog rather than disposing it, unless the prompt returns 2. OK runs
     * save() and shows any Exception on the owner through PURPURCC.showError, leaving the dialog
     * open.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            if (okButton.isEnabled() && !saved && MessageBox.showMessage(this, PURPURCC.resources.getString("noms.base.notsaved"), getTitle(), 3, 3, 1) == 2) {
                return;
            }

            setVisible(false);
        }

        if (e.getSource() == okButton) {
            try {
                save();
            } catch (Exception ex) {
                PURPURCC.showError(getOwner(), ex);
            }
        }

    }

    protected void processWindowEvent(WindowEvent e) {
        // 201 is WindowEvent.WINDOW_CLOSING. When the prompt returns 2, the method returns before
        // calling super, so the close is dropped and the dialog stays open.
        if (e.getID() == 201) {
            if (okButton.isEnabled() && !saved && MessageBox.showMessage(this, PURPURCC.resources.getString("noms.base.notsaved"), getTitle(), 3, 3, 1) == 2) {
                return;
            }

            dispose();
        }

        super.processWindowEvent(e);
    }

    /**
     * The cast to T, which is inferred as RuntimeException at the call site, lets any Throwable
     * pass through unwrapped. No value is ever returned; the return type only lets callers write
     * throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
