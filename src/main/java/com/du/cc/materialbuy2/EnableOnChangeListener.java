/*
 * Enables the host's OK button on any change event, without recording the data as changed.
 */
package com.du.cc.materialbuy2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnableOnChangeListener implements ChangeListener
{
    private MaterialBuyCompanyDetails host;

    EnableOnChangeListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void stateChanged(ChangeEvent e)
    {
        host.okButton.setEnabled(true);
    }
}
