package app.history.viewmodel;

public final class ThirdEntryCaster implements androidx.arch.core.util.Function {
    public static final ThirdEntryCaster INSTANCE = new ThirdEntryCaster();

    @Override
    public final Object apply(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.PhotoAction) obj;
    }
}
