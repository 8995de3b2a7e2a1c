/*
 * Selects the first ownerCombo item whose code equals ownerBulstatField's text, falling back to
 * the first item when none matches.
 */
package com.du.cc.materialbuy2;

import com.ui.input.util.CompanyItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectSecondaryByNameAction implements ActionListener
{
    private MaterialBuyCompanyDetails host;

    SelectSecondaryByNameAction(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The scan is linear and the first match wins. For example, with codes "111" and "222",
        // the text "222" selects index 1, while "333" selects index 0.
        for (int i = 0;i < host.ownerCombo.getItemCount();i++)
        {
            CompanyItem currentItem = (CompanyItem)host.ownerCombo.getItemAt(i);
            if (currentItem.getCode().equals(host.ownerBulstatField.getText()))
            {
                host.ownerCombo.setSelectedIndex(i);
                return;
            }
        }
        host.ownerCombo.setSelectedIndex(0);
    }
}
