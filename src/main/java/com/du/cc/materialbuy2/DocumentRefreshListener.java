/*
 * Calls host.updateTotal on every edit of a watched document, so the total follows the text as it
 * is typed.
 */
package com.du.cc.materialbuy2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentRefreshListener implements DocumentListener
{
    private MaterialBuyCompanyDetails host;

    DocumentRefreshListener(MaterialBuyCompanyDetails host)
    {
        this.host = host;
    }

    public final void insertUpdate(DocumentEvent e)
    {
        host.updateTotal();
    }

    /**
     * Replacing a field's whole text yields a remove and then an insert. The total is therefore
     * recomputed twice, once against the emptied text.
     */
    public final void removeUpdate(DocumentEvent e)
    {
        host.updateTotal();
    }

    public final void changedUpdate(DocumentEvent e)
    {
        host.updateTotal();
    }
}
