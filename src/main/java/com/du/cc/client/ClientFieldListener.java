/*
 * Marks the owning ClientDialog as edited and enables its OK button whenever any document it
 * listens to changes.
 */
package com.du.cc.client;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Слушател за промени в полетата на ClientDialog: разрешава бутона
 * за запис и отбелязва формата като променена.
 */
final class ClientFieldListener
     implements DocumentListener
{
    private ClientDialog owner;

    ClientFieldListener(ClientDialog owner)
    {
        this.owner = owner;

    }


    /**
     * All three callbacks do the same thing and ignore the event, so insertions, removals and
     * attribute changes each count as edits.
     */
    @Override
    public final void insertUpdate (DocumentEvent evt)
    {
        owner.okButton.setEnabled(true);
        owner.modified = true;
    }


     @Override
     public final void removeUpdate (DocumentEvent evt)
     {

        owner.okButton.setEnabled(true);
        owner.modified = true;
     }


     @Override
     public final void changedUpdate (DocumentEvent evt)
     {

        owner.okButton.setEnabled(true);
        owner.modified = true;
     }
}
