/*
 * Identity function over MainViewModel.Placeholder values: apply returns its argument unchanged,
 * so the shared INSTANCE fits wherever that Function type is required.
 */
package app.history.viewmodel;

public final class FirstEntryCaster implements androidx.arch.core.util.Function<MainViewModel.Placeholder, MainViewModel.Placeholder> {
    public static final FirstEntryCaster INSTANCE = new FirstEntryCaster();

    @Override
    public final MainViewModel.Placeholder apply(MainViewModel.Placeholder obj) {
        return (MainViewModel.Placeholder) obj;
    }
}
