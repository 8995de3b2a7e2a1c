/*
 * Selects the first ownerCombo item whose code equals ownerEgnField's text, falling back to the
 * first item when none matches.
 */
package com.du.cc.materialbuy;

import com.ui.input.util.CompanyItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectByNameAction implements ActionListener
{
    private MaterialBuyDetails host;

    SelectByNameAction(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The scan is linear and the first match wins. For example, with codes "A" and "B", the
        // text "B" selects index 1, while "C" selects index 0.
        for (int i = 0;i < host.ownerCombo.getItemCount();i++)
        {
            CompanyItem currentItem = (CompanyItem)host.ownerCombo.getItemAt(i);
            if (currentItem.getCode().equals(host.ownerEgnField.getText()))
            {
                host.ownerCombo.setSelectedIndex(i);
                return;
            }
        }
        host.ownerCombo.setSelectedIndex(0);
    }
}
