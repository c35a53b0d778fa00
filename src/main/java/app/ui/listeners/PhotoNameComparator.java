package app.ui.listeners;

import app.text.Strings;
import app.util.FloatUtils;
import java.util.Comparator;

public final class PhotoNameComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        // Names are split on "__" and the third field is compared as a number. Fewer than three
        // fields, or a non-numeric field, throws.
        return FloatUtils.compareValues(Long.parseLong((String) Strings.split((String) left, new String[]{"__"}, false, 0, 6).get(2)), Long.parseLong((String) Strings.split((String) right, new String[]{"__"}, false, 0, 6).get(2)));
    }
}
