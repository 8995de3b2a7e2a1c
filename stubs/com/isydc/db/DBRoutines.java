// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.db;

/**
 * Turns a database's own error codes into the codes the program tests:
 * 1 = unique index or primary key violated, 2 = the row is still referenced by another table,
 * 0 = anything else (the callers then show the general error).
 * The database here is H2, whose SQLException.getErrorCode() is the SQL state number.
 */
public final class DBRoutines {

    private static final int EC_UNIQUE_INDEX_VIOLATED = 1;
    private static final int EC_ROW_REFERENCED = 2;
    private static final int EC_OTHER = 0;

    /** The configured database type (HelpProject.getDbmsType(): 2 = the default "mssql", 0 = other). */
    public static int Database;

    private static final int H2_DUPLICATE_KEY = 23505;
    private static final int H2_CHILD_EXISTS = 23503;

    private DBRoutines() {
    }

    /** Maps the vendor code the same way for every database type, since H2 serves all of them. */
    public static int getInternalEC(int vendorCode, int dbType) {
        switch (vendorCode) {
            case H2_DUPLICATE_KEY:
                return EC_UNIQUE_INDEX_VIOLATED;
            case H2_CHILD_EXISTS:
                return EC_ROW_REFERENCED;
            default:
                return EC_OTHER;
        }
    }
}
