// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Small helpers for the program's forms and tables.
 */
public final class ComponentsUtil {

    /** Keys typed within this many milliseconds of each other make one search text. */
    private static final long TYPING_PAUSE = 1000;

    private ComponentsUtil() {
    }

    /**
     * Lets the user pick in every combo box inside the panel by typing: the first item whose text
     * starts with the typed text (case ignored) is selected.
     */
    public static void addKeySelectionManager(JPanel panel) {
        addKeySelection(panel);
    }

    private static void addKeySelection(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComboBox) {
                ((JComboBox<?>) component).setKeySelectionManager(new PrefixKeySelection());
            } else if (component instanceof Container) {
                addKeySelection((Container) component);
            }
        }
    }

    /** Selects the whole text of any text component inside the container when it gets the focus. */
    public static void addTextFieldsFocusListners(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextComponent) {
                final JTextComponent text = (JTextComponent) component;
                text.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent e) {
                        SwingUtilities.invokeLater(text::selectAll);
                    }
                });
            }
            if (component instanceof Container) {
                addTextFieldsFocusListners((Container) component);
            }
        }
    }

    /** Appends the key that runs the button to its tool tip, e.g. "Добави (F3)". */
    public static void addToolTipAcceleratorText(JButton button, String accelerator) {
        if (accelerator == null || accelerator.isEmpty()) {
            return;
        }
        String tip = button.getToolTipText();
        if (tip == null || tip.isEmpty()) {
            button.setToolTipText("(" + accelerator + ")");
        } else {
            button.setToolTipText(tip + " (" + accelerator + ")");
        }
    }

    /**
     * Enter no longer moves the selection to the next row (it goes on to the window's own Enter
     * key), and Tab / Shift+Tab move the focus out of the table instead of from cell to cell.
     */
    public static void addjTableKeyPressedListener(final JTable table) {
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    if (e.isShiftDown()) {
                        table.transferFocusBackward();
                    } else {
                        table.transferFocus();
                    }
                    e.consume();
                }
            }
        });
    }

    /** The view index of the first column with that header text, or -1. */
    public static int getTableColIndex(JTable table, String columnName) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.getColumnName(i).equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects and scrolls to the first row whose cell in the named column has the given text. A
     * cell value with a getText() method (the program's TruncatedText, whose text is the record id)
     * is compared by that text, any other value by toString().
     */
    public static void locateTableRow(JTable table, String columnName, String text) {
        int column = getTableColIndex(table, columnName);
        if (column < 0) {
            return;
        }
        for (int row = 0; row < table.getRowCount(); row++) {
            if (text != null && text.equals(cellText(table.getValueAt(row, column)))) {
                table.setRowSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, column, true));
                return;
            }
        }
    }

    private static String cellText(Object value) {
        if (value == null) {
            return null;
        }
        try {
            Object text = value.getClass().getMethod("getText").invoke(value);
            return text == null ? null : text.toString();
        } catch (ReflectiveOperationException e) {
            return value.toString();
        }
    }

    /** Collects the keys typed in quick succession and finds the first item starting with them. */
    private static final class PrefixKeySelection implements JComboBox.KeySelectionManager {

        private String typed = "";
        private long lastKeyTime;

        @Override
        public int selectionForKey(char key, ComboBoxModel<?> model) {
            long now = System.currentTimeMillis();
            if (now - lastKeyTime > TYPING_PAUSE) {
                typed = "";
            }
            lastKeyTime = now;
            typed += Character.toLowerCase(key);
            for (int i = 0; i < model.getSize(); i++) {
                Object item = model.getElementAt(i);
                if (item != null && item.toString().toLowerCase().startsWith(typed)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
