package com.rallelin.core.utils;

import java.security.MessageDigest;

/**
 * Small checks and digests used by the SDK (and the app's SMS signing).
 */
public class Objects {

    /**
     * Throws NullPointerException with the given message when obj is null.
     */
    public static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * MD5 of the UTF-8 bytes of str as 32 upper-case hex digits (callers lower-case it where
     * needed).
     */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
