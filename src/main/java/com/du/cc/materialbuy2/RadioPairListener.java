/*
 * Keeps existingNumberCheckBox and nextNumberCheckBox mutually exclusive, and copies the selected
 * box's label into accountNumberField. Every event, including deselections, enables the OK button.
 */
package com.du.cc.materialbuy2;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RadioPairListener implements ItemListener
{
    private MaterialBuyCompanyDetails host;

    RadioPairListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        ItemSelectable source = e.getItemSelectable();
        if (source == host.existingNumberCheckBox)
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                host.accountNumberField.setText(host.existingNumberCheckBox.getText());
                // If this listener also watches the other box, the deselection triggered here
                // re-enters itemStateChanged. That second pass matches no SELECTED branch and only
                // enables OK.
                host.nextNumberCheckBox.setSelected(false);
            }
        } else
        {
            if (source == host.nextNumberCheckBox)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    host.accountNumberField.setText(host.nextNumberCheckBox.getText());
                    host.existingNumberCheckBox.setSelected(false);
                }
            }
        }
        // Runs for events from either box and for deselections alike.
        host.okButton.setEnabled(true);
    }
}
