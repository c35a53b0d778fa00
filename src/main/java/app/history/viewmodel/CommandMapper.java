package app.history.viewmodel;

public final class CommandMapper implements androidx.arch.core.util.Function {
    public static final CommandMapper INSTANCE = new CommandMapper();

    @Override
    public final Object apply(Object obj) {
        // A null passes through; any other type throws ClassCastException.
        return (PhotoVM.Command) obj;
    }
}
