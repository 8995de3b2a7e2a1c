/*
 * Lets the user create a company through a CompanyDialog and places the result in the host's
 * clientCombo and ownerCombo. An empty TruncatedText passed to the dialog supplies the new item's
 * id. The dialog's bulstatField serves both as a constructor argument and as the item's code.
 */
package com.du.cc.materialbuy2;

import com.du.cc.PURPURCC;
import com.du.cc.company.CompanyDialog;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.TruncatedText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddEntryAction implements ActionListener
{
    private MaterialBuyCompanyDetails host;

    AddEntryAction(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Starts empty and is handed to the dialog; its text afterwards becomes the id of the new
        // CompanyItem.
        TruncatedText id = new TruncatedText("", "");
        CompanyDialog companyDialog = null;
        try
        {
            try
            {
                // The parent follows how the host runs: parentWindow when standalone, parentFrame
                // otherwise. The error dialog below makes the same choice.
                if (host.isStandalone())
                {
                    companyDialog = new CompanyDialog(host.parentWindow, host.connection, id);
                } else
                {
                    companyDialog = new CompanyDialog(host.parentFrame, host.connection, id);
                }
            } catch (Exception e1)
            {
                PURPURCC.showError(host.isStandalone() ? host.parentWindow : host.parentFrame, e1);
            }

            companyDialog.setVisible(true);
            // When ready is false a new item is built from the dialog; when it is true, only an
            // existing company is looked up.
            if (!companyDialog.ready)
            {
                CompanyItem m = new CompanyItem(id.getText(), companyDialog.nameField.getText(),
                        companyDialog.bulstatField.getText(), null, 0);
                // Setting the code to the bulstat lets the scans that compare getCode against a
                // bulstat field find this item.
                m.setCode(companyDialog.bulstatField.getText());
                // The item goes into both combos but is selected only in clientCombo; ownerCombo
                // keeps its current selection.
                host.clientCombo.addItem(m);
                host.clientCombo.setSelectedItem(m);
                host.ownerCombo.addItem(m);
            } else
            {
                // Only a bulstat of exactly 9 characters triggers selectBySearchKey on
                // clientCombo; any other length leaves the selection as it is.
                if (companyDialog.bulstatField.getText().length() == 9)
                    host.selectBySearchKey(host.clientCombo, companyDialog.bulstatField.getText());
            }
        } finally
        {
            // Runs on every exit path, including exceptions, so the dialog is disposed each time.
            if (companyDialog != null)
            {
                companyDialog.dispose();
            }
        }
    }
}
