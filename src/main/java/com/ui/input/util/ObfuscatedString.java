package com.ui.input.util;

/*
 * This class deliberately decodes NOTHING. The project keeps some of its own strings (in
 * DataSeeder and ItemExtractor) as encoded long arrays; this stand-in accepts the arrays and
 * ignores them, and toString() returns only a fixed placeholder, never the hidden text.
 */

/**
 * Stand-in for an encoded string: it does not decode its data on purpose, see the comment above.
 */
public final class ObfuscatedString {
    /** Returned for every instance; it holds no regular-expression or SQL meaning of its own. */
    private static final String PLACEHOLDER = "#not-decoded#";

    /**
     * @param data the encoded string; ignored
     */
    public ObfuscatedString(long[] data) {
    }

    /** Always the fixed placeholder, not the hidden text. */
    @Override
    public String toString() {
        // Every instance prints the same text, whatever array it was built from, so two instances
        // built from different arrays give equal strings.
        return PLACEHOLDER;
    }
}
