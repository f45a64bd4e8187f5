/*
 * Hashes the UTF-8 bytes of a text with MD5 and returns the digest as hex.
 */
package com.app.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request parameters: the MD5 of the text, as 32 lower-case hex digits.
 */
public class SignUtils {

    public static String sign(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Sign 1 reads the digest as positive, and %032x pads with zeros, so a digest whose
            // first byte is zero still gives 32 digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
