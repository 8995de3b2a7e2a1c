/*
 * Treats every document event on a watched field as an edit. Each event enables the host's OK
 * button and sets host.modified.
 */
package com.du.cc.materialbuy;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FieldChangeListener implements DocumentListener
{
    private MaterialBuyDetails host;

    FieldChangeListener(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void insertUpdate(DocumentEvent e)
    {
        host.okButton.setEnabled(true);
        host.modified = true;
    }

    public final void removeUpdate(DocumentEvent e)
    {
        host.okButton.setEnabled(true);
        host.modified = true;
    }

    /**
     * Attribute changes count as edits too, so even a style-only change marks the form modified.
     */
    public final void changedUpdate(DocumentEvent e)
    {
        host.okButton.setEnabled(true);
        host.modified = true;
    }

}
