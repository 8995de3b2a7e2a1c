package com.ui.input.util;

/**
 * A material as the company contract PDFs read it from a table cell.
 */
public interface MaterialBuyItem {
    /** The code as printed, with "*" for a dangerous material. */
    String getMaterialCode();

    /** The material name. */
    String getMaterialName();

    /** The name under which amounts are summed up. */
    String getSummaryName();

    /** The code as printed; a part after "/" marks a sub-material. */
    String getFullCode();
}
