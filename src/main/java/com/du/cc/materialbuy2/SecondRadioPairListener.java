/*
 * Makes carExistingNumberCheckBox and carNextNumberCheckBox mutually exclusive without touching
 * any text field, and enables OK on every event.
 */
package com.du.cc.materialbuy2;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SecondRadioPairListener implements ItemListener
{
    private MaterialBuyCompanyDetails host;

    SecondRadioPairListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        ItemSelectable source = e.getItemSelectable();
        // Only a SELECTED event clears the other box, so a deselection can leave both boxes
        // unticked.
        if (source == host.carExistingNumberCheckBox)
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                host.carNextNumberCheckBox.setSelected(false);
            }
        } else
        {
            if (source == host.carNextNumberCheckBox)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    host.carExistingNumberCheckBox.setSelected(false);
                }
            }
        }
        host.okButton.setEnabled(true);
    }
}
