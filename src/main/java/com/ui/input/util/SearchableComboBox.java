package com.ui.input.util;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A combo box of {@link ComboItem}s that is read and set through the items' keys: the text of
 * an item is its {@link ComboItem#getText()} (for other objects, their toString()).
 */
public class SearchableComboBox extends JComboBox<Object> {

    /** Selects the first item whose text equals the given text; without a match nothing changes. */
    public void selectItemByText(String text) {
        for (int i = 0; i < getItemCount(); i++) {
            // Null texts count as "", so selecting "" can match an item that has no key.
            if (textOf(getItemAt(i)).equals(text)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    /** The text (key) of the selected item, "" when nothing is selected. */
    public String getSelectedText() {
        Object item = getSelectedItem();
        return item == null ? "" : textOf(item);
    }

    /** The full (display) text of the selected item, e.g. a name; "" when nothing is selected. */
    public String getSelectedDisplayText() {
        Object item = getSelectedItem();
        if (item instanceof ComboItem) {
            String fullText = ((ComboItem) item).getFullText();
            return fullText == null ? "" : fullText;
        }
        return item == null ? "" : item.toString();
    }

    /**
     * Sets the preferred width, so long items do not widen the layout.
     *
     * @param fixed true to also make it the minimum and maximum width
     */
    public void setPreferredWidth(int width, boolean fixed) {
        // Clearing a set size first makes getPreferredSize() report the natural height again, not
        // a height fixed by an earlier call.
        setPreferredSize(null);
        Dimension size = new Dimension(width, getPreferredSize().height);
        setPreferredSize(size);
        if (fixed) {
            setMinimumSize(size);
            setMaximumSize(size);
        }
    }

    private static String textOf(Object item) {
        // Objects that are not ComboItems go through String.valueOf, so a null item gives "null",
        // not "".
        String text = item instanceof ComboItem ? ((ComboItem) item).getText() : String.valueOf(item);
        return text == null ? "" : text;
    }
}
