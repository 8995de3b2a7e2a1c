/*
 * Shows or hides the car tab and sameAsOwnerCheckBox as the vehicle-material state changes. The
 * owner tab is added only while that checkbox is selected.
 */
package com.du.cc.materialbuy2;

import com.du.cc.PURPURCC;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CarTabListener implements ItemListener
{
    private MaterialBuyCompanyDetails host;

    CarTabListener(MaterialBuyCompanyDetails host)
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
            host.sameAsOwnerCheckBox.setVisible(true);
            if (host.sameAsOwnerCheckBox.isSelected())
                if (host.tabs.indexOfComponent(host.ownerPanel) == -1)
                    host.tabs.addTab(PURPURCC.resources.getString("noms.materialbuydetails.tabowner"), host.ownerPanel);
        } else
        {
            // Removing a panel that has no tab leaves the tabs unchanged.
            host.tabs.remove(host.carPanel);
            host.sameAsOwnerCheckBox.setVisible(false);
            if (host.sameAsOwnerCheckBox.isSelected())
                host.tabs.remove(host.ownerPanel);
        }
    }
}
