/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes each byte as two lowercase hex digits,
 * giving a 32-character string, or null if hashing fails.
 */
package com.zalvilor.android.adsdk.ads.mediator.config;

import java.security.MessageDigest;

/**
 * Ad ids: the MD5 hex digest of an ad's text.
 */
public class DigitsUtil {
    public static String digest(String text) {
        try {
            // String.valueOf turns null text into the four characters "null", so null and "null"
            // get the same id.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask makes negative bytes positive, so -1 prints as ff rather than as a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
