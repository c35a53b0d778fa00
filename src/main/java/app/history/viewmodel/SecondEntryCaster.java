package app.history.viewmodel;

public final class SecondEntryCaster implements n.a_2 {
    public static final SecondEntryCaster INSTANCE = new SecondEntryCaster();

    @Override
    public final Object a(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.Fallback) obj;
    }
}
