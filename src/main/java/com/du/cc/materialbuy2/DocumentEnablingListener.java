/*
 * Treats every document event on a watched field as an edit. Each event enables the host's OK
 * button and records the change through host.setDataChanged.
 */
package com.du.cc.materialbuy2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentEnablingListener implements DocumentListener
{
    private MaterialBuyCompanyDetails host;

    DocumentEnablingListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void insertUpdate(DocumentEvent e)
    {
        host.okButton.setEnabled(true);
        host.setDataChanged(true);
    }

    public final void removeUpdate(DocumentEvent e)
    {
        host.okButton.setEnabled(true);
        host.setDataChanged(true);
    }

    /**
     * Attribute changes count as edits too, so even a style-only change marks the data as changed.
     */
    public final void changedUpdate(DocumentEvent e)
    {
        host.okButton.setEnabled(true);
        host.setDataChanged(true);
    }

}
