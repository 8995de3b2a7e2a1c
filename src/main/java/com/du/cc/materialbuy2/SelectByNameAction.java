/*
 * Selects the first clientCombo item whose code equals clientBulstatField's text, falling back to
 * the first item when none matches.
 */
package com.du.cc.materialbuy2;

import com.ui.input.util.CompanyItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectByNameAction implements ActionListener
{
    private MaterialBuyCompanyDetails host;

    SelectByNameAction(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The scan is linear and the first match wins. For example, with codes "111" and "222",
        // the text "222" selects index 1, while "333" selects index 0.
        for (int i = 0;i < host.clientCombo.getItemCount();i++)
        {
            CompanyItem currentItem = (CompanyItem)host.clientCombo.getItemAt(i);
            if (currentItem.getCode().equals(host.clientBulstatField.getText()))
            {
                host.clientCombo.setSelectedIndex(i);
                return;
            }
        }
        host.clientCombo.setSelectedIndex(0);
    }
}
