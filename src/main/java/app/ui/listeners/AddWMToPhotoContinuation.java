/*
 * Continuation object for the suspending addWM2Photo in PhotoSavedFragment: it keeps that call's
 * state in public mutable fields and, when resumed, calls the method again with itself.
 */
package app.ui.listeners;

import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment", f = "PhotoSavedFragment.kt", l = 332, m = "addWM2Photo")
public final class AddWMToPhotoContinuation extends ContinuationImpl {
    public Object spilledObject0;
    public Object spilledObject1;
    public int pageIndex;
    public Object result;
    public int label;
    public final PhotoSavedFragment fragment;

    public AddWMToPhotoContinuation(PhotoSavedFragment photoSavedFragment, Continuation<? super AddWMToPhotoContinuation> continuation) {
        super((Continuation) continuation);
        this.fragment = photoSavedFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Records the resume value and sets the top bit of label before handing this object back
        // to addWM2Photo, with null and 0 in the other arguments.
        this.label |= 0x80000000;
        return PhotoSavedFragment.addWM2Photo(this.fragment, null, 0, this);
    }
}
