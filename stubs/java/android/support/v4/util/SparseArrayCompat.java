// Stand-in for the support library's SparseArrayCompat (newer than the served support-v4 r7), as Fresco 0.9.0
// uses it: Android's own SparseArray does the work.
package android.support.v4.util;

import android.util.SparseArray;

public class SparseArrayCompat<E> extends SparseArray<E> {
    public SparseArrayCompat(int initialCapacity) {
        super(initialCapacity);
    }
}
