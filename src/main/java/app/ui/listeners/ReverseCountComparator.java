/*
 * Sorts PhotoAlbum entries by photoCount in descending order by comparing right against left; for
 * counts 5 and 9, the album with 9 comes first.
 */
package app.ui.listeners;

import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;
import photos.PhotoAlbum;

public final class ReverseCountComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return ComparisonsKt.compareValues(((PhotoAlbum) right).photoCount, ((PhotoAlbum) left).photoCount);
    }
}
