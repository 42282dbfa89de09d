package com.solnerio.verification.tool;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class Validator {

    /**
     * @param regex 正则表达式
     * @param input 要校验的文本
     * @return 整个文本是否匹配
     */
    public static boolean validate(String regex, String input) {
        // The regex is compiled on every call, and the whole input must match. A null input
        // throws.
        return Pattern.matches(regex, input);
    }
}
