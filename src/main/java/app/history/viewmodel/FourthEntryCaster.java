package app.history.viewmodel;

public final class FourthEntryCaster implements n.a_2 {
    public static final FourthEntryCaster INSTANCE = new FourthEntryCaster();

    @Override
    public final Object a(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (MainViewModel.SaveStatus) obj;
    }
}
