package com.du.cc.materialbuy;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Handler for checkbox selection component represending account number of car selected
 * @see MaterialBuyDetails
 * @see ItemListener
 * @see ItemEvent 
 */
final class CheckBoxSelectionListener implements ItemListener
{
    private MaterialBuyDetails context = null;
    
    CheckBoxSelectionListener(MaterialBuyDetails context)
    {
        this.context = context;
    }
    
    /**
     * Handler for checkbox selection component represending account number of car selected
     * @param item_event ItemEvent object
     */
    @Override
    public final void itemStateChanged(ItemEvent item_event)
    {
        ItemSelectable source = item_event.getItemSelectable();  
        // The two car boxes are mutually exclusive, but both may be left unticked.
        if (source == context.carAccountCheck)
        {
            if (item_event.getStateChange() == ItemEvent.SELECTED)
            {
                context.carNextAccountCheck.setSelected(false);
            }
        }
        else
        if (source == context.carNextAccountCheck)
        {
            if (item_event.getStateChange() == ItemEvent.SELECTED)
            {
                context.carAccountCheck.setSelected(false);
            }
        }
        // OK is enabled on any state change, including deselection.
        context.okButton.setEnabled(true);
    }
}
