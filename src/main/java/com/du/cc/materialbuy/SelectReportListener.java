package com.du.cc.materialbuy;

import com.ui.input.util.CompanyItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Selects in the client combobox the client whose EGN matches the entered EGN,
 * or the first client if none matches
 * @see MaterialBuyDetails
 * @see ActionListener
 * @see ActionEvent 
 */
final class SelectReportListener implements ActionListener 
{
    private MaterialBuyDetails context = null;
    
    SelectReportListener(MaterialBuyDetails context)
    {
      this.context = context;
    }
    
    /**
     * Handler method for the EGN entry action
     * @param action_event ActionEvent object
     */
    @Override
    public final void actionPerformed(ActionEvent action_event) 
    {
        for (int i = 0; i < context.clientCombo.getItemCount(); i++) 
        {
            CompanyItem item = (CompanyItem)context.clientCombo.getItemAt(i);
            // Exact string match; a null EGN on an item throws here.
            if (item.getEgn().equals(context.egnField.getText())) 
            {
                context.clientCombo.setSelectedIndex(i);
                return;
            }
        }
        // With no match the first client is selected. An empty combo throws here.
        context.clientCombo.setSelectedIndex(0);
    }
}
