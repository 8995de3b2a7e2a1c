// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The program's texts, read from the resource bundle of the given name (properties files in UTF-8).
 * A key that is missing throws MissingResourceException, as ResourceBundle does. Texts looked up
 * with arguments go through MessageFormat: {0}, {1} take the arguments, and an apostrophe in such a
 * text must be written twice (''); texts without arguments are returned as they are.
 */
public class ExtResourceBundle {

    private final ResourceBundle bundle;

    public ExtResourceBundle(String baseName) {
        bundle = ResourceBundle.getBundle(baseName);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String getString(String key, Object arg) {
        return getString(key, new Object[] {arg});
    }

    public String getString(String key, Object arg1, Object arg2) {
        return getString(key, new Object[] {arg1, arg2});
    }

    public String getString(String key, Object[] args) {
        return MessageFormat.format(bundle.getString(key), args);
    }
}
