/*
 * Selects the first clientCombo item whose card number equals cardNumField's text, falling back to
 * the first item when none matches.
 */
package com.du.cc.materialbuy;

import com.ui.input.util.CompanyItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectMatchingCodeAction implements ActionListener
{
    private MaterialBuyDetails host;

    SelectMatchingCodeAction(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The scan is linear and the first match wins. For example, with card numbers "11" and
        // "22", the text "22" selects index 1, while "33" selects index 0.
        for (int i = 0;i < host.clientCombo.getItemCount();i++)
        {
            CompanyItem currentItem = (CompanyItem)host.clientCombo.getItemAt(i);
            if (currentItem.getCardNumber().equals(host.cardNumField.getText()))
            {
                host.clientCombo.setSelectedIndex(i);
                return;
            }
        }
        host.clientCombo.setSelectedIndex(0);
    }
}
