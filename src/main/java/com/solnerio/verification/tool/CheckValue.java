/*
 * Tests that a string is non-null and still non-empty after trim strips leading and trailing
 * spaces and control characters.
 */
package com.solnerio.verification.tool;

/**
 * 值检查
 */
public class CheckValue {

    /**
     * 字符串不为 null 且去掉空白后不为空
     */
    public static boolean checkString(String str) {
        return str != null && str.trim().length() > 0;
    }
}
