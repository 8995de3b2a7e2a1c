/*
 * Adds or removes the owner tab as its checkbox toggles. It also tells the host, through
 * enableTabs, whether the owner panel is in use.
 */
package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OwnerTabListener implements ItemListener
{
    private MaterialBuyDetails host;

    OwnerTabListener(MaterialBuyDetails host)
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
            host.enableTabs(false);
        } else
        {
            host.tabs.addTab(PURPURCC.resources.getString("noms.materialbuydetails.tabowner"), host.ownerPanel);
            host.enableTabs(true);
        }
    }
}
