package com.du.cc.materialbuy;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Handler for radiobox selection component represending account number of client selected
 * @see MaterialBuyDetails
 * @see ItemListener
 * @see ItemEvent 
 */
final class RadioSelectionListener implements ItemListener
{
    private MaterialBuyDetails context = null;
    
    RadioSelectionListener(MaterialBuyDetails context)
    {
        this.context = context;
    }
    
    /**
     * Handler for radiobox selection component represending account number of client selected
     * @param item_event ItemEvent object
     */
    @Override
    public final void itemStateChanged(ItemEvent item_event) 
    {
        ItemSelectable source = item_event.getItemSelectable();  
        // The two boxes act as a radio pair: selecting one copies its label into the account field
        // and clears the other. A deselect event changes nothing.
        if (source == context.newAccountCheck)
        {
            if (item_event.getStateChange() == ItemEvent.SELECTED)
            {
                context.accountNumberField.setText(context.newAccountCheck.getText());
                context.nextAccountCheck.setSelected(false);
            }
        }
        else
        if (source == context.nextAccountCheck)
        {
            if (item_event.getStateChange() == ItemEvent.SELECTED)
            {
                context.accountNumberField.setText(context.nextAccountCheck.getText());
                context.newAccountCheck.setSelected(false);
            }
        }
        // OK is enabled on any state change, including deselection.
        context.okButton.setEnabled(true);
    }
        
}
