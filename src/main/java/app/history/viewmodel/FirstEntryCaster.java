package app.history.viewmodel;

public final class FirstEntryCaster implements androidx.arch.core.util.Function {
    public static final FirstEntryCaster INSTANCE = new FirstEntryCaster();

    @Override
    public final Object apply(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.Placeholder) obj;
    }
}
