/*
 * Shared stateless Comparator that sorts Long values in ascending order.
 */
package app.util;

import java.util.Comparator;

public final class LongComparator implements Comparator {
    public static final LongComparator INSTANCE = new LongComparator();

    private LongComparator() {
    }

    @Override
    public final int compare(Object longObj, Object longObj1) {
        Long l = (Long)longObj;
        Long l1 = (Long)longObj1;
        long ll = l;
        long ll1 = l1;
        // Compares the unboxed primitives and returns -1, 0 or 1; a null or non-Long argument
        // throws.
        return ll < ll1 ? -1 : (ll == ll1 ? 0 : 1);
    }
}
