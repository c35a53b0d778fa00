/*
 * Orders names by the number after the second "__" separator, ascending; "x__y__42" sorts by 42.
 * Each name needs at least three parts with a numeric third part, or compare throws.
 */
package app.ui.listeners;

import kotlin.text.StringsKt;
import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;

public final class PhotoNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return ComparisonsKt.compareValues(Long.parseLong((String) StringsKt.split((String) left, new String[]{"__"}, false, 0).get(2)), Long.parseLong((String) StringsKt.split((String) right, new String[]{"__"}, false, 0).get(2)));
    }
}
