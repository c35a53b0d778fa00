/*
 * Identity function over strings: apply returns its argument unchanged, shared through INSTANCE.
 */
package app.history.viewmodel;

public final class AlbumNameMapper implements androidx.arch.core.util.Function<String, String> {
    public static final AlbumNameMapper INSTANCE = new AlbumNameMapper();

    @Override
    public final String apply(String obj) {
        return (String) obj;
    }
}
