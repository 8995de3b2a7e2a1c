// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.util;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Shows a document with the system's programs.
 */
public final class BrowserControl {

    private BrowserControl() {
    }

    /**
     * Opens a "file:" address with the program the system has for that file (the callers build it
     * as "file://" + a plain, unencoded path), and hands any other address to the browser.
     *
     * @throws IllegalStateException when the system cannot show it
     */
    public static void displayURL(String url) {
        if (!Desktop.isDesktopSupported()) {
            throw new IllegalStateException("No desktop support to show " + url);
        }
        try {
            if (url.startsWith("file:")) {
                String path = url.substring("file:".length());
                if (path.startsWith("//")) {
                    path = path.substring(2);
                }
                Desktop.getDesktop().open(new File(path));
            } else {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
            throw new IllegalStateException("Cannot show " + url, e);
        }
    }
}
