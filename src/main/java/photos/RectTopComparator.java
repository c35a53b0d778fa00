/*
 * Comparator for RectF values that passes the second argument's top into compareValues ahead of
 * the first's, which reverses natural order. Arguments of any other type fail the cast with
 * ClassCastException.
 */
package photos;

import android.graphics.RectF;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class RectTopComparator<T> implements Comparator {
    // Orders rectangles by descending top edge.
    @Override
    public final int compare(Object first, Object second) {
        // For tops 10 and 40 the result is positive, so 40 sorts ahead of 10.
        return ComparisonsKt.compareValues(((RectF) second).top, ((RectF) first).top);
    }
}
