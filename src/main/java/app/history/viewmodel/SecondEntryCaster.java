package app.history.viewmodel;

public final class SecondEntryCaster implements androidx.arch.core.util.Function {
    public static final SecondEntryCaster INSTANCE = new SecondEntryCaster();

    @Override
    public final Object apply(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.Fallback) obj;
    }
}
