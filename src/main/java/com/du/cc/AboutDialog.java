/*
 * Builds one white dialog that serves two roles chosen at construction: a borderless non-modal
 * splash with a status line and a progress bar, or a titled modal about box with an OK button. The
 * constructor records the mode, then jbInit lays out the logo, version, URL and company labels
 * above a bottom panel whose contents depend on that mode. In splash mode callers drive
 * setProgress and setStatus while loading. In about mode the OK button or the window close box
 * hides it.
 */
package com.du.cc;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.app.ui.base.EscapeDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public final class AboutDialog extends EscapeDialog implements ActionListener
{
    public AboutDialog(Frame parent)
    {
        this(parent, false);
    }
    public AboutDialog(Frame parent, boolean modal)
    {
        // The modality passed to the superclass is overridden by setModal(isModal) in jbInit, so
        // the second constructor argument decides the final mode.
        super(parent, "", true);
        // Must be set before jbInit, which reads it to choose decoration, modality, title and the
        // bottom panel contents.
        isModal = modal;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            // A failure while building is only printed; the dialog is still returned, possibly
            // half laid out.
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception
    {
        // setUndecorated is only allowed while the dialog is not displayable, so it runs first,
        // before anything can show it.
        setUndecorated(!isModal);
        setModal(isModal);

        ImageIcon ii = null;
        try
        {
            ii = PURPURCC.getIcon("logo.jpg");
        }
        catch(Exception e)
        {
            // A missing or unreadable logo leaves the icon label without an icon instead of
            // aborting construction.
            ii = null;
        }

        getContentPane().setBackground(Color.white);
        setLayout(layout);
        layout.setHgap(0);
        layout.setVgap(0);
        iconLabel.setIcon(ii);
        versionLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
        versionLabel.setForeground(new Color(165, 145, 98));
        versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        versionLabel.setText(PURPURCC.resources.getString("application.version.caption")+" "+PURPURCC.version);
        companyLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
        companyLabel.setForeground(new Color(165, 145, 98));
        companyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        companyLabel.setText("Example Ltd");
        urlLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
        urlLabel.setForeground(new Color(165, 145, 98));
        urlLabel.setHorizontalAlignment(SwingConstants.CENTER);
        urlLabel.setText("www.app.example");
        progressBar.setValue(0);
        statusLabel.setFont(new java.awt.Font("SansSerif", 0, 11));
        statusLabel.setText(" ");
        panel.setBackground(Color.white);
        if(!isModal)
        {
            panel.setLayout(new com.borland.jbcl.layout.VerticalFlowLayout());
            panel.add(statusLabel);
            panel.add(progressBar);
            setSize(new Dimension(430, 490));
        }
        else
        {
            setTitle(PURPURCC.resources.getString("menu.main.about.title"));
            okButton.setText(PURPURCC.resources.getString("buttons.ok"));
            okButton.addActionListener(this);

            panel.add(okButton);
            setSize(new Dimension(430, 505));
        }
        add(iconLabel);
        add(versionLabel);
        add(urlLabel);
        add(companyLabel);
        add(panel);
        installEscapeKey(this);
        // Lets Enter press OK in the about box.
        getRootPane().setDefaultButton(okButton);
    }
    public final void setProgress(int percentage)
    {
        // With the bar's default range of 0 to 100 the argument reads directly as a percentage;
        // the bar's model clamps values outside that range.
        progressBar.setValue(percentage);
    }
    public final void setStatus(String status)
    {
        statusLabel.setText(status);
    }
    public final void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == okButton)
            setVisible(false);
    }
    protected final void processWindowEvent(WindowEvent e)
    {
        // Hides on the close box before normal processing, so a caller blocked in a modal
        // setVisible(true) regains control.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
            setVisible(false);
        super.processWindowEvent(e);
    }

    private VerticalFlowLayout layout = new VerticalFlowLayout();
    private JPanel panel = new JPanel();
    private JLabel iconLabel = new JLabel();
    private JLabel versionLabel = new JLabel();
    private JLabel statusLabel = new JLabel();
    private JLabel companyLabel = new JLabel();
    private JLabel urlLabel = new JLabel();
    private JProgressBar progressBar = new JProgressBar();
    private boolean isModal = false;
    private JButton okButton = new JButton();
}
