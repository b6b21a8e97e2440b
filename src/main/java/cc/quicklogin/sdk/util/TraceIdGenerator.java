/*
 * Builds a 32-character lower-case hex id by hashing the two arguments together with two clock
 * readings. Two calls with equal arguments therefore normally differ.
 */
package cc.quicklogin.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TraceIdGenerator {

    /**
     * A hex MD5 digest of result, mobile and the current time.
     */
    public static String generate(String result, String mobile) {
        // String concatenation turns null arguments into "null" rather than failing.
        String source = result + mobile + System.nanoTime() + System.currentTimeMillis();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the 16 digest bytes always give 32 characters, the
                // shape GetAccessCodeTest checks.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
