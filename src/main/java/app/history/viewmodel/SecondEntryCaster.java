/*
 * Identity function over MainViewModel.Fallback values: apply returns its argument unchanged, so
 * the shared INSTANCE fits wherever that Function type is required.
 */
package app.history.viewmodel;

public final class SecondEntryCaster implements androidx.arch.core.util.Function<MainViewModel.Fallback, MainViewModel.Fallback> {
    public static final SecondEntryCaster INSTANCE = new SecondEntryCaster();

    @Override
    public final MainViewModel.Fallback apply(MainViewModel.Fallback obj) {
        return (MainViewModel.Fallback) obj;
    }
}
