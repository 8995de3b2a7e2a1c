/*
 * Opens a ClientDialog over the parent window that matches the context's standalone mode, then,
 * depending on the dialog's ready flag, either adds a new client built from its fields to the
 * client and owner combos or selects an existing client by EGN. The dialog is disposed in a
 * finally block whenever it was created.
 */
package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;
import com.du.cc.client.ClientDialog;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.TruncatedText;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the client dialog and adds the entered client to the client combos
 * @see MaterialBuyDetails
 * @see ClientDialog
 * @see CompanyItem
 */
final class AddReportListener implements ActionListener
{
    private MaterialBuyDetails context = null;
    
    AddReportListener(MaterialBuyDetails context)
    {
        this.context = context;
    }
    
    /**
     * @param event ActionEvent object
     */
    @Override
    public final void actionPerformed(ActionEvent event) 
    {
        
        // Handed to the dialog and read again afterwards as the new item's first argument, so
        // whatever the dialog stores in it reaches that item.
        TruncatedText truncated_text = new TruncatedText("", "");
        ClientDialog client_dialog = null;
        try
        {
            try
            {
                if (!context.isStandalone()) 
                {
                    client_dialog = new ClientDialog(context.mainFrame, context.connection, truncated_text);
                } 
                else 
                {
                    client_dialog = new ClientDialog(context.mainWindow, context.connection, truncated_text);   
                }      
            }
            catch (Exception ex)
            {
                // Reports a construction failure against the same parent window that would have
                // owned the dialog.
                PURPURCC.showError(context.isStandalone() ? context.mainWindow : context.mainFrame, ex);   
            }
            client_dialog.setVisible(true);
            // The fields are read right after setVisible returns; a false ready flag takes the
            // branch that builds a new client item.
            if (!client_dialog.ready) 
            {
                CompanyItem client_item = new CompanyItem(truncated_text.getText(), 
                        client_dialog.fnameField.getText(), 
                        client_dialog.mnameField.getText(), 
                        client_dialog.lnameField.getText(), 
                        null, 
                        0);
                client_item.setEgn(client_dialog.egnField.getText());
                client_item.setCardNumber(client_dialog.cardNumField.getText());
                context.clientCombo.addItem(client_item);
                context.clientCombo.setSelectedItem(client_item);
                // The new item is added to both combos but is selected only in the client combo.
                context.ownerCombo.addItem(client_item);
            }
            else
            {
                // select the existing client by the entered EGN
                if (client_dialog.egnField.getText().length() == 10) 
                {
                    // Only a 10-character EGN is looked up; any other length leaves the current
                    // selection unchanged.
                    context.selectClientByKey(context.clientCombo, client_dialog.egnField.getText());
                }
            }
        }
        finally
        {
            if (client_dialog != null)
            {
                // Runs even when reading the fields or updating the combos throws.
                client_dialog.dispose();  
            }
        }
    }
}
