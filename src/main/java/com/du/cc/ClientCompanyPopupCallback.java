/*
 * Builds the two-item popup menu shown under a Flamingo command button. Both items take their
 * labels from the shared resources and their icons from MainWindow.getImage. The handlers differ
 * by caller: the calling button's popup key tip selects one of five pairings of the owner window's
 * action listeners and rich tooltips. A key tip matching none of them still yields both items,
 * with no listener and no tooltip attached.
 */
package com.du.cc;

import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.JCommandMenuButton;
import org.pushingpixels.flamingo.api.common.popup.JCommandPopupMenu;
import org.pushingpixels.flamingo.api.common.popup.JPopupPanel;
import org.pushingpixels.flamingo.api.common.popup.PopupPanelCallback;

public final class ClientCompanyPopupCallback implements PopupPanelCallback {

    /**
     * Window whose listener and tooltip fields are read on every popup request rather than copied
     * when this callback is built.
     */
    private MainWindow owner;

    protected ClientCompanyPopupCallback(MainWindow owner) {
        this.owner = owner;
    }

    public final JPopupPanel getPopupPanel(JCommandButton command) {
        JCommandMenuButton btn1 = new JCommandMenuButton(PURPURCC.resources.getString("menu.main.noms.client.title"), MainWindow.getImage("client.gif"));
        JCommandMenuButton btn2 = new JCommandMenuButton(PURPURCC.resources.getString("menu.main.noms.company.title"), MainWindow.getImage("company.png"));

        // Set key tips for the submenu buttons
        btn1.setActionKeyTip("\u0424");
        // These key tips are the same for every caller. Only the listeners wired below change.
        btn2.setActionKeyTip("\u042e");

        // Written as constant.equals(...), so a button whose popup key tip is null falls through
        // every branch instead of throwing.
        if ("\u0421".equals(command.getPopupKeyTip())) {
            btn1.addActionListener(owner.reportAction2);
            btn1.setActionRichTooltip(owner.reportAction2Tip);
            btn2.addActionListener(owner.exitHoverListener);
            btn2.setActionRichTooltip(owner.exitHoverTip);
        } else if ("\u0410".equals(command.getPopupKeyTip())) {
            btn1.addActionListener(owner.exportHoverListener);
            btn1.setActionRichTooltip(owner.exportHoverTip);
            btn2.addActionListener(owner.reportAction);
            btn2.setActionRichTooltip(owner.reportTip);
        } else if ("\u0422".equals(command.getPopupKeyTip())) {
            btn1.addActionListener(owner.printAction);
            btn1.setActionRichTooltip(owner.printTip);
            btn2.addActionListener(owner.undoAction);
            btn2.setActionRichTooltip(owner.undoTip);
        } else if ("\u041e".equals(command.getPopupKeyTip())) {
            btn1.addActionListener(owner.editHoverListener);
            btn1.setActionRichTooltip(owner.editHoverTip);
            btn2.addActionListener(owner.pasteAction);
            btn2.setActionRichTooltip(owner.pasteTip);
        } else if ("\u0423".equals(command.getPopupKeyTip())) {
            btn1.addActionListener(owner.refreshAction);
            btn1.setActionRichTooltip(owner.refreshTip);
            btn2.addActionListener(owner.exportAction);
            btn2.setActionRichTooltip(owner.exportTip);
        }

        // Configure the popup menu
        JCommandPopupMenu result = new JCommandPopupMenu();
        result.addMenuButton(btn1);
        result.addMenuButton(btn2);
        return result;
    }
}
