// Stand-in for the outside library com.isydc (not served by any registry): written from its
// callers in this project.
package com.isydc.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Hides the database password in the configuration file: the UTF-8 bytes are XORed with a fixed
 * key and written as Base64. This keeps the password from being read at a glance; it is no
 * protection against someone who has this code. decode(encode(x)) gives x back.
 */
public final class DatacomCrypt {

    private static final byte[] KEY = "PURPURCC-config".getBytes(StandardCharsets.US_ASCII);

    private DatacomCrypt() {
    }

    /** @throws IllegalArgumentException for null */
    public static String encode(String plain) {
        if (plain == null) {
            throw new IllegalArgumentException("Nothing to encode");
        }
        return Base64.getEncoder().encodeToString(xor(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @throws IllegalArgumentException for null or for text that is not Base64; ConfigManager
     *         then keeps the stored text as it is
     */
    public static String decode(String encoded) {
        if (encoded == null) {
            throw new IllegalArgumentException("Nothing to decode");
        }
        return new String(xor(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return result;
    }
}
