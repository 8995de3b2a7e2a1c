// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.io;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks on path texts, answered from the file system.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** True when the text names an existing ordinary file. */
    public static boolean isFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /** True when the text names an existing directory. */
    public static boolean isDirectory(String path) {
        return path != null && !path.isEmpty() && new File(path).isDirectory();
    }

    /** True when the text parses as a URL with a known protocol (http, https, file, ftp, ...). */
    public static boolean isURL(String text) {
        if (text == null) {
            return false;
        }
        try {
            new URL(text);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
