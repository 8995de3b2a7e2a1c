/*
 * Copies the code of the item selected in ownerCombo into ownerBulstatField.
 */
package com.du.cc.materialbuy2;

import com.ui.input.util.CompanyItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FillSecondaryFieldsListener implements ItemListener
{
    private MaterialBuyCompanyDetails host;

    FillSecondaryFieldsListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // Reads the current selection, so deselect and select events both write the newly chosen
        // code.
        String egn = ((CompanyItem)host.ownerCombo.getSelectedItem()).getCode();
        host.ownerBulstatField.setText(egn);
    }
}
