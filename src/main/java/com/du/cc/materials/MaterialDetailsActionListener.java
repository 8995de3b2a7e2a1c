/*
 * Marks the owning details dialog as edited when a checkbox it is attached to fires an action, by
 * enabling OK and setting its changed flag.
 */
package com.du.cc.materials;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MaterialDetailsActionListener implements ActionListener {
    private MaterialDetailsDialog dialog;

    MaterialDetailsActionListener(MaterialDetailsDialog dialog) {
        this.dialog = dialog;
    }

	public final void actionPerformed(ActionEvent e) {
        dialog.okButton.setEnabled(true);
        dialog.changed = true;
	}
}
