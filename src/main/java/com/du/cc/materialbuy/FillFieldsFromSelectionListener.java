/*
 * Copies the code and card number of the item selected in clientCombo into egnField and
 * cardNumField.
 */
package com.du.cc.materialbuy;

import com.ui.input.util.CompanyItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FillFieldsFromSelectionListener implements ItemListener
{
    private MaterialBuyDetails host;

    FillFieldsFromSelectionListener(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // A selection change fires both a deselect and a select event. Each run reads the current
        // selection, so both runs write the same values.
        String egn = ((CompanyItem)host.clientCombo.getSelectedItem()).getCode();
        String cardNum = ((CompanyItem)host.clientCombo.getSelectedItem()).getCardNumber();
        host.egnField.setText(egn);
        host.cardNumField.setText(cardNum);
    }
}
