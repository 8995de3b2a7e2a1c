package com.ui.input.util;

/**
 * The data of one vehicle as the contract PDFs read it.
 */
public interface CarDetail {
    /** The vehicle type (category). */
    String getText();

    /** The brand. */
    String getFullText();

    /** The model. */
    String getLabel();

    /** The registration number. */
    String getNote();

    /** The frame number. */
    String getCaption();

    /** The certificate number. */
    String getRemark();
}
