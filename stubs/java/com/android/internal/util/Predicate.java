// Stand-in for the hidden Android framework interface that Fresco 0.9.0 uses and newer Android no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
