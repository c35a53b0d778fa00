/*
 * Sort key for the album list: both arguments are cast to PhotoAlbum and their photoCount values
 * are compared in swapped order.
 */
package app.ui.listener;

import java.util.Comparator;

import photos.PhotoAlbum;

// Orders albums by photo count, largest first.
public final class AlbumCountComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Passing second before first reverses the natural order, so 9 compared with 4 gives a
        // negative result and 9 sorts earlier.
        return kotlin.comparisons.ComparisonsKt.compareValues(((PhotoAlbum)second).photoCount, ((PhotoAlbum)first).photoCount);
    }
}
