/*
 * Enables the host's OK button on every item event, selection and deselection alike, without
 * touching the modified flag.
 */
package com.du.cc.materialbuy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class EnableOnItemListener implements ItemListener
{
    private MaterialBuyDetails host;

    EnableOnItemListener(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        host.okButton.setEnabled(true);
    }
}
