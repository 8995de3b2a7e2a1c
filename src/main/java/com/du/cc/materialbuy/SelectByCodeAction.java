/*
 * Selects the first ownerCombo item whose card number equals ownerCardField's text, falling back
 * to the first item when none matches.
 */
package com.du.cc.materialbuy;

import com.ui.input.util.CompanyItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectByCodeAction implements ActionListener
{
    private MaterialBuyDetails host;

    SelectByCodeAction(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The scan is linear and the first match wins. For example, with card numbers "11" and
        // "22", the text "22" selects index 1, while "33" selects index 0.
        for (int i = 0;i < host.ownerCombo.getItemCount();i++)
        {
            CompanyItem currentItem = (CompanyItem)host.ownerCombo.getItemAt(i);
            if (currentItem.getCardNumber().equals(host.ownerCardField.getText()))
            {
                host.ownerCombo.setSelectedIndex(i);
                return;
            }
        }
        host.ownerCombo.setSelectedIndex(0);
    }
}
