/*
 * Identity function over MainViewModel.PhotoAction values: apply returns its argument unchanged,
 * so the shared INSTANCE fits wherever that Function type is required.
 */
package app.history.viewmodel;

public final class ThirdEntryCaster implements androidx.arch.core.util.Function<MainViewModel.PhotoAction, MainViewModel.PhotoAction> {
    public static final ThirdEntryCaster INSTANCE = new ThirdEntryCaster();

    @Override
    public final MainViewModel.PhotoAction apply(MainViewModel.PhotoAction obj) {
        return (MainViewModel.PhotoAction) obj;
    }
}
