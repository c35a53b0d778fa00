package app.history.viewmodel;

public final class FirstEntryCaster implements n.a_2 {
    public static final FirstEntryCaster INSTANCE = new FirstEntryCaster();

    @Override
    public final Object a(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.Placeholder) obj;
    }
}
