/*
 * On focus loss from the account number field, compares the entered text with the context's two
 * suggested account numbers, ticks the matching checkbox or clears both, then asks the context to
 * check for an existing account.
 */
package com.du.cc.materialbuy;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Focus event listener for text components in MaterialBuy main view
 */
final class FieldFocusListener implements FocusListener 
{
    private MaterialBuyDetails context = null;
    
    FieldFocusListener(MaterialBuyDetails context)
    {
        this.context = context;
    }
    
    @Override
    public final void focusGained(FocusEvent focus_event) 
    {
        
    }

   @Override
    public final void focusLost(FocusEvent focus_event)
    {
        try
        {
            // The comparison is exact, so extra spaces or other formatting count as no match.
            if (context.nextAccountNumber.equals(context.accountNumberField.getText()))
            {
                context.newAccountCheck.setSelected(true);
            }
            else
            if (context.nextAccountNumberAlt.equals(context.accountNumberField.getText()))
            {
                // The Alt value is the label of nextAccountCheck.
                context.nextAccountCheck.setSelected(true);
            }
            else
            {
                // A number matching neither suggestion leaves both checkboxes cleared.
                context.nextAccountCheck.setSelected(false);
                context.newAccountCheck.setSelected(false);
            }
            // Runs after the checkboxes are updated.
            context.checkExistingAccount();
        }
        catch(Exception ex)
        {
            // Any exception is only logged and printed, so losing focus never fails.
            context.logger.debug(ex);
            ex.printStackTrace();
        }
    }       
}
