package app.history.viewmodel;

public final class AlbumNameMapper implements androidx.arch.core.util.Function {
    public static final AlbumNameMapper INSTANCE = new AlbumNameMapper();

    @Override
    public final Object apply(Object obj) {
        // A null passes through; a non-String value throws ClassCastException.
        return (String) obj;
    }
}
