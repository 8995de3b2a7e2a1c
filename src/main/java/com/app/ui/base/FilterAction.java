/*
 * Swing action carrying a name, an icon and two hints; applying the filter means reloading, so
 * each activation calls the window's loadData hook.
 */
package com.app.ui.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * The list window's filter action: runs the window's loadData hook.
 */
final class FilterAction extends AbstractAction {
    private BaseListWindow owner;

    /**
     * Swing buttons made from this action take the short hint as their tool tip; the long hint
     * stays in LONG_DESCRIPTION.
     */
    FilterAction(BaseListWindow owner, String name, Icon icon, String shortHint, String longHint) {
        super(name, icon);
        this.owner = owner;
        putValue(Action.SHORT_DESCRIPTION, shortHint);
        putValue(Action.LONG_DESCRIPTION, longHint);
    }

    public final void actionPerformed(ActionEvent e) {
        owner.loadData();
    }
}
