package app.history.viewmodel;

public final class CopyStateMapper implements n.a_2 {
    public static final CopyStateMapper INSTANCE = new CopyStateMapper();

    @Override
    public final Object a(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (PhotoVM.CopyState) obj;
    }
}
