/*
 * Marks the owning details dialog as edited on any insert, removal or attribute change in a
 * document it listens to. It does this by enabling OK and setting the changed flag that save reads
 * to decide whether to write.
 */
package com.du.cc.materials;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class MaterialDetailsDocumentListener implements DocumentListener {
    private MaterialDetailsDialog dialog;

    MaterialDetailsDocumentListener(MaterialDetailsDialog dialog) {
        this.dialog = dialog;
    }

	public final void insertUpdate(DocumentEvent e) {
        dialog.okButton.setEnabled(true);
        dialog.changed = true;
	}

	public final void removeUpdate(DocumentEvent e) {
        dialog.okButton.setEnabled(true);
        dialog.changed = true;
	}

	public final void changedUpdate(DocumentEvent e) {
        dialog.okButton.setEnabled(true);
        dialog.changed = true;
	}
}
