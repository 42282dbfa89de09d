/*
 * Holds one app-wide Context in a mutable static field, null until assigned.
 */
package com.solnerio.verification.manager;

import android.content.Context;

public class ContextManager {

    /**
     * 全局的上下文
     */
    public static Context globalContext = null;
}
