/*
 * Calls host.recalculateTotals on every edit of a watched document, so the totals follow the text
 * as it is typed.
 */
package com.du.cc.materialbuy;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FormRefreshListener implements DocumentListener
{
    private MaterialBuyDetails host;

    FormRefreshListener(MaterialBuyDetails host)
    {
        this.host = host;
    }

    public final void insertUpdate(DocumentEvent e)
    {
        host.recalculateTotals();
    }

    /**
     * Replacing a field's whole text yields a remove and then an insert. The totals are therefore
     * recomputed twice, once against the emptied text.
     */
    public final void removeUpdate(DocumentEvent e)
    {
        host.recalculateTotals();
    }

    public final void changedUpdate(DocumentEvent e)
    {
        host.recalculateTotals();
    }
}
