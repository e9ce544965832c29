// Stand-in for the SDK's signing helper: the SHA-256 digest of its input, in hex.
package com.taldario.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SignUtils {

    public static String sign(String input) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
