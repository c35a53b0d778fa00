/*
 * Identity function over PhotoVM.CopyState values: apply returns the same object it receives, and
 * INSTANCE is the shared copy.
 */
package app.history.viewmodel;

public final class CopyStateMapper implements androidx.arch.core.util.Function<PhotoVM.CopyState, PhotoVM.CopyState> {
    public static final CopyStateMapper INSTANCE = new CopyStateMapper();

    @Override
    public final PhotoVM.CopyState apply(PhotoVM.CopyState obj) {
        return (PhotoVM.CopyState) obj;
    }
}
