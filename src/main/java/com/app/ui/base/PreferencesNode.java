package com.app.ui.base;

import java.util.prefs.Preferences;

/**
 * The stored settings of one window: the child node of the given preferences named after it.
 */
public class PreferencesNode {
    private Preferences node;

    public PreferencesNode(String name, Preferences parent) {
        // node() creates the child when it does not exist yet; a name holding a slash is read as a
        // path.
        node = parent.node(name);
    }
}
