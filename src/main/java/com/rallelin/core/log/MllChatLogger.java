/*
 * Logs at INFO level through the java.util.logging logger named by className.
 */
package com.rallelin.core.log;

import java.util.logging.Logger;

public class MllChatLogger {

    public static void info(String className, String message) {
        Logger.getLogger(className).info(message);
    }
}
