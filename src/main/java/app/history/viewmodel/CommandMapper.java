package app.history.viewmodel;

public final class CommandMapper implements n.a_2 {
    public static final CommandMapper INSTANCE = new CommandMapper();

    @Override
    public final Object a(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (PhotoVM.Command) obj;
    }
}
