package com.ui.input.util;

/**
 * An item of a combo box or a table cell that carries a key and a display text.
 */
public interface ComboItem {
    /** The key of the item (a database id), "" for the empty item. */
    String getText();

    /** The same key as {@link #getText()}. */
    String getId();

    /** The readable text of the item, for example a name. */
    String getFullText();
}
