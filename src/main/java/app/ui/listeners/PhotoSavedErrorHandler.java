/*
 * Callback taking a Throwable that sets the fragment's saveStatus to true and returns Unit; the
 * throwable itself is not inspected.
 */
package app.ui.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;

public final class PhotoSavedErrorHandler extends Lambda implements Function1 {
    public final PhotoSavedFragment fragment;

    public PhotoSavedErrorHandler(PhotoSavedFragment photoSavedFragment) {
        super(1);
        this.fragment = photoSavedFragment;
    }

    @Override
    public Object invoke(Object obj) {
        Throwable error = (Throwable) obj;
        this.fragment.saveStatus = true;
        return Unit.INSTANCE;
    }
}
