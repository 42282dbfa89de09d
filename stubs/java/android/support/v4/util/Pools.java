// Stand-in for the support library's Pools (newer than the served support-v4 r7), as Fresco 0.9.0 uses it.
package android.support.v4.util;

public final class Pools {
    public static class SynchronizedPool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            // Zero is accepted here; the library throws IllegalArgumentException for sizes below
            // one.
            pool = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) return null;
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        public synchronized boolean release(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) throw new IllegalStateException("Already in the pool!");
            }
            if (size == pool.length) return false;
            pool[size++] = instance;
            return true;
        }
    }
}
