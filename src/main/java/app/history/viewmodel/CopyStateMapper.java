package app.history.viewmodel;

public final class CopyStateMapper implements androidx.arch.core.util.Function {
    public static final CopyStateMapper INSTANCE = new CopyStateMapper();

    @Override
    public final Object apply(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (PhotoVM.CopyState) obj;
    }
}
