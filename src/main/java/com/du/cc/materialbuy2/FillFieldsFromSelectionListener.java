/*
 * Copies the code of the item selected in clientCombo into clientBulstatField.
 */
package com.du.cc.materialbuy2;

import com.ui.input.util.CompanyItem;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FillFieldsFromSelectionListener implements ItemListener
{
    private MaterialBuyCompanyDetails host;

    FillFieldsFromSelectionListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // Reads the current selection, so deselect and select events both write the newly chosen
        // code.
        String egn = ((CompanyItem)host.clientCombo.getSelectedItem()).getCode();
        host.clientBulstatField.setText(egn);
    }
}
