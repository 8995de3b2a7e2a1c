/*
 * Enables the host's OK button on any change event, without marking the form as modified.
 */
package com.du.cc.materialbuy;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnableOnChangeListener implements ChangeListener
{
    private MaterialBuyDetails host;

    EnableOnChangeListener(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void stateChanged(ChangeEvent e)
    {
        host.okButton.setEnabled(true);
    }
}
