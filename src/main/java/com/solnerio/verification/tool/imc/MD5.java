/*
 * Gives the lowercase hex MD5 of a string. ImageCacheManager uses it for cache file names, so any
 * url maps to a fixed 32-character name.
 */
package com.solnerio.verification.tool.imc;

import java.security.MessageDigest;

/**
 * MD5 摘要，用作缓存文件名
 */
public class MD5 {

    /**
     * @return str（UTF-8）的 MD5，32 位小写十六进制
     */
    public String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0–255, and %02x pads it to two digits, so 10
                // becomes 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
