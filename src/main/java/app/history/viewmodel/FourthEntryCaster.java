package app.history.viewmodel;

public final class FourthEntryCaster implements androidx.arch.core.util.Function {
    public static final FourthEntryCaster INSTANCE = new FourthEntryCaster();

    @Override
    public final Object apply(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.SaveStatus) obj;
    }
}
