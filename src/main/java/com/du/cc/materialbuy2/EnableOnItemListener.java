/*
 * Enables the host's OK button on every item event, selection and deselection alike, without
 * recording a data change.
 */
package com.du.cc.materialbuy2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnableOnItemListener implements ItemListener
{
    private MaterialBuyCompanyDetails host;

    EnableOnItemListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        host.okButton.setEnabled(true);
    }
}
