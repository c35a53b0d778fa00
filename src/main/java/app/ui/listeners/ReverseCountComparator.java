package app.ui.listeners;

import app.util.FloatUtils;
import java.util.Comparator;
import photos.PhotoAlbum;

/**
 * Orders albums by photoCount, largest first. The arguments are swapped to reverse the order.
 */
public final class ReverseCountComparator<T> implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        return FloatUtils.compareValues(((PhotoAlbum) right).photoCount, ((PhotoAlbum) left).photoCount);
    }
}
