package app.history.viewmodel;

public final class ThirdEntryCaster implements n.a_2 {
    public static final ThirdEntryCaster INSTANCE = new ThirdEntryCaster();

    @Override
    public final Object a(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.PhotoAction) obj;
    }
}
