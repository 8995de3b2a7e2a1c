/*
 * Marks its owning dialog as edited and enables its OK button on every insert, removal or
 * attribute change in a document it listens to, so save knows a write is needed.
 */
package com.du.cc.company;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DirtyFlagListener implements DocumentListener {

    private CompanyDialog owner;

    DirtyFlagListener(CompanyDialog owner) {
        this.owner = owner;
    }

    public final void insertUpdate(DocumentEvent e) {
        owner.okButton.setEnabled(true);
        owner.dirty = true;
    }

    public final void removeUpdate(DocumentEvent e) {
    	owner.okButton.setEnabled(true);
    	owner.dirty = true;
    }

    public final void changedUpdate(DocumentEvent e) {
    	owner.okButton.setEnabled(true);
    	owner.dirty = true;
    }
}
