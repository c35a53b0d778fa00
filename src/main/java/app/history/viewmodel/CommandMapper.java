/*
 * Identity function over PhotoVM.Command values; apply hands back its argument as is, through
 * INSTANCE.
 */
package app.history.viewmodel;

public final class CommandMapper implements androidx.arch.core.util.Function<PhotoVM.Command, PhotoVM.Command> {
    public static final CommandMapper INSTANCE = new CommandMapper();

    @Override
    public final PhotoVM.Command apply(PhotoVM.Command obj) {
        return (PhotoVM.Command) obj;
    }
}
