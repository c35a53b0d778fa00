package app.history.viewmodel;

public final class AlbumNameMapper implements n.a_2 {
    public static final AlbumNameMapper INSTANCE = new AlbumNameMapper();

    @Override
    public final Object a(Object obj) {
        // A null passes through; a non-String value throws ClassCastException.
        return (String) obj;
    }
}
