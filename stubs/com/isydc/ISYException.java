// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc;

/**
 * The library's unchecked error. ConfigManager throws it without a throws clause, and
 * ChmLoadException and ChmMessageException extend it.
 */
public class ISYException extends RuntimeException {

    public ISYException() {
        super();
    }

    public ISYException(String message) {
        super(message);
    }

    public ISYException(String message, Exception cause) {
        super(message, cause);
    }
}
