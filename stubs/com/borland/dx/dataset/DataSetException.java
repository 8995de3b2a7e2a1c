// Stand-in for the outside library com.borland.dx (not served by any registry): written from its
// callers in this project.
package com.borland.dx.dataset;

/**
 * Unchecked data access error; PURPURCC catches it around the database connection.
 */
public class DataSetException extends RuntimeException {

    public DataSetException(String message) {
        super(message);
    }
}
