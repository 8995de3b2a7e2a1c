/*
 * When accountNumberField loses focus, this listener syncs the two checkboxes with the typed
 * number and then calls host.checkExistingNumber.
 */
package com.du.cc.materialbuy2;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class RadioSyncFocusListener implements FocusListener
{
    private MaterialBuyCompanyDetails host;

    RadioSyncFocusListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void focusGained(FocusEvent e)
    {

    }

    public final void focusLost(FocusEvent e)
    {
        try
        {
            // Text equal to paddedNextNumber selects existingNumberCheckBox, and text equal to
            // nextNumber selects nextNumberCheckBox. Anything else clears both, so a number
            // matching neither leaves no box ticked.
            if (host.paddedNextNumber.equals(host.accountNumberField.getText()))
            {
                host.existingNumberCheckBox.setSelected(true);
            } else
            {
                if (host.nextNumber.equals(host.accountNumberField.getText()))
                {
                    host.nextNumberCheckBox.setSelected(true);
                } else
                {
                    host.existingNumberCheckBox.setSelected(false);
                    host.nextNumberCheckBox.setSelected(false);
                }
            }
            // Runs after the checkboxes are updated, so it sees their new state.
            host.checkExistingNumber();
        } catch (Exception e1)
        {
            // Any exception from the comparisons or from checkExistingNumber is logged at debug
            // level and printed, and focus handling carries on.
            host.logger.debug(e1);
            e1.printStackTrace();
        }
    }
}
