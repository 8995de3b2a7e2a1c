/*
 * Shows or hides the car tab and the owner checkbox as the vehicle-material state changes. The
 * owner tab is added only while ownerCheck is selected.
 */
package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CarTabListener implements ItemListener
{
    private MaterialBuyDetails host;

    CarTabListener(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void itemStateChanged(ItemEvent e)
    {
        if (host.isVehicleMaterial())
        {
            // The indexOfComponent checks keep a panel from getting a second tab when events fire
            // repeatedly, for example a deselect followed by a select.
            if (host.tabs.indexOfComponent(host.carPanel) == -1)
                host.tabs.addTab(PURPURCC.resources.getString("noms.materialbuydetails.tabcar"), host.carPanel);
            host.ownerCheck.setVisible(true);
            if (host.ownerCheck.isSelected())
                if (host.tabs.indexOfComponent(host.ownerPanel) == -1)
                    host.tabs.addTab(PURPURCC.resources.getString("noms.materialbuydetails.tabowner"), host.ownerPanel);
        } else
        {
            // Removing a panel that has no tab leaves the tabs unchanged.
            host.tabs.remove(host.carPanel);
            host.ownerCheck.setVisible(false);
            if (host.ownerCheck.isSelected())
                host.tabs.remove(host.ownerPanel);
        }
    }
}
