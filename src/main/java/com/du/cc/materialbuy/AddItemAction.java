/*
 * Lets the user create a client through a ClientDialog and feeds the result into the host form's
 * two combo boxes. The dialog receives an empty TruncatedText whose text becomes the new item's
 * id. Its name, egnField and cardNumField values are read after setVisible returns.
 */
package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;
import com.du.cc.client.ClientDialog;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.TruncatedText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddItemAction implements ActionListener
{
    private MaterialBuyDetails host;

    AddItemAction(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Starts empty and is handed to the dialog; its text afterwards becomes the id of the new
        // CompanyItem.
        TruncatedText id = new TruncatedText("", "");
        ClientDialog clientDialog = null;
        try
        {
            try
            {
                // The parent follows how the host runs: mainWindow when standalone, mainFrame
                // otherwise. The error dialog below makes the same choice.
                if (host.isStandalone())
                    clientDialog = new ClientDialog(host.mainWindow, host.connection, id);
                else
                    clientDialog = new ClientDialog(host.mainFrame, host.connection, id);
            } catch (Exception e1)
            {
                PURPURCC.showError(host.isStandalone() ? host.mainWindow : host.mainFrame, e1);
            }

            clientDialog.setVisible(true);
            // When ready is false a new item is built from the dialog's fields; when it is true,
            // only an existing entry is looked up.
            if (!clientDialog.ready)
            {
                CompanyItem m = new CompanyItem(id.getText(), clientDialog.fnameField.getText(), clientDialog.mnameField.getText(),
                        clientDialog.lnameField.getText(), null, 0);
                m.setCode(clientDialog.egnField.getText());
                m.setCardNumber(clientDialog.cardNumField.getText());
                // The item goes into both combos but is selected only in ownerCombo; clientCombo
                // keeps its current selection.
                host.ownerCombo.addItem(m);
                host.ownerCombo.setSelectedItem(m);
                host.clientCombo.addItem(m);
            } else
            {
                // Only a code of exactly 10 characters triggers a lookup in ownerCombo; any other
                // length leaves the selection as it is.
                if (clientDialog.egnField.getText().length() == 10)
                    host.selectClientByKey(host.ownerCombo, clientDialog.egnField.getText());
            }
        } finally
        {
            // Runs on every exit path, including exceptions, so the dialog is disposed each time.
            if (clientDialog != null)
                clientDialog.dispose();
        }
    }
}
