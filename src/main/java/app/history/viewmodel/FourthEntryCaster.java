/*
 * Identity function over MainViewModel.SaveStatus values: apply returns its argument unchanged, so
 * the shared INSTANCE fits wherever that Function type is required.
 */
package app.history.viewmodel;

public final class FourthEntryCaster implements androidx.arch.core.util.Function<MainViewModel.SaveStatus, MainViewModel.SaveStatus> {
    public static final FourthEntryCaster INSTANCE = new FourthEntryCaster();

    @Override
    public final MainViewModel.SaveStatus apply(MainViewModel.SaveStatus obj) {
        return (MainViewModel.SaveStatus) obj;
    }
}
