// Stand-in for the repackaged ("org.apaches") Apache Commons Codec DigestUtils: hands on to the served commons-codec; only the members the app calls.
package org.apaches.commons.codec.digest;

public class DigestUtils {

    /**
     * MD5 of data as 32 lower-case hex digits.
     */
    public static String md5Hex(byte[] data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
