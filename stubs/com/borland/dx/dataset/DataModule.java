// Stand-in for the outside library com.borland.dx (not served by any registry): written from its
// callers in this project.
package com.borland.dx.dataset;

/**
 * Marker for a class that holds the program's data access; com.du.cc.DatabaseModule implements it.
 */
public interface DataModule {
}
