/*
 * Adds or removes the owner tab as its checkbox toggles. It also reports the new state to the host
 * through updateOwnerTab.
 */
package com.du.cc.materialbuy2;

import com.du.cc.PURPURCC;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OwnerTabListener implements ItemListener
{
    private MaterialBuyCompanyDetails host;

    OwnerTabListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        // Any state other than DESELECTED adds the tab, and addTab appends it after the existing
        // tabs.
        if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            host.tabs.remove(host.ownerPanel);
            host.updateOwnerTab(false);
        } else
        {
            host.tabs.addTab(PURPURCC.resources.getString("noms.materialbuydetails.tabowner"), host.ownerPanel);
            host.updateOwnerTab(true);
        }
    }
}
