/*
 * Makes a name that is safe in a file system from any text, by hashing the text's UTF-8 bytes with
 * MD5 and writing the digest as lowercase hex.
 */
package app.mobile.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns any text (a URL, an id) into a name that is safe for a file: its MD5 in hex.
 */
public class FileNameHelper {

    public static String encode(String text) {
        try {
            // String.valueOf turns null into "null", so a null text and the text "null" give the
            // same name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two hex digits, so every name is 32
                // characters long. The mask keeps negative bytes positive.
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
