package com.ui.input.util;

/**
 * A material as the materials PDF reads it from a table cell.
 */
public interface Material {
    /** The material code, without the danger mark. */
    String getCode();

    /** The material name. */
    String getName();
}
