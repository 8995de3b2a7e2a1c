/*
 * Copies the code and card number of the item selected in ownerCombo into ownerEgnField and
 * ownerCardField.
 */
package com.du.cc.materialbuy;

import com.ui.input.util.CompanyItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FillSecondaryFieldsListener implements ItemListener
{
    private MaterialBuyDetails host;

    FillSecondaryFieldsListener(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // Reads the combo's current selection rather than the event's item, so deselect and select
        // events both write the newly chosen values.
        String egn = ((CompanyItem)host.ownerCombo.getSelectedItem()).getCode();
        String cardNum = ((CompanyItem)host.ownerCombo.getSelectedItem()).getCardNumber();
        host.ownerEgnField.setText(egn);
        host.ownerCardField.setText(cardNum);
    }
}
