/*
 * Holds the state of a suspended addWM2Photo call on PhotoSelectedFragment. The watermark, photo,
 * index and result are kept while the call is suspended, and label records where it resumes.
 */
package app.ui.listeners;

import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: PhotoSelectedFragment.kt */
@DebugMetadata(c="cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment", f="PhotoSelectedFragment.kt", l={979, 980}, m="addWM2Photo")
public final class AddWatermarkContinuation extends ContinuationImpl {

    // Outcome passed to invokeSuspend, kept here for addWM2Photo to read when it continues.
    public Object result;

    public final PhotoSelectedFragment fragment;


    public Object watermark;

    public int index;

    public Object photo;

    public int label;

    public AddWatermarkContinuation(PhotoSelectedFragment photoSelectedFragment, Continuation<? super AddWatermarkContinuation> continuation) {

        super((Continuation) continuation);
        this.fragment = photoSelectedFragment;

    }

    @Override
    public final Object invokeSuspend(Object obj) {

        this.result = obj;

        // marks the call as a resumption of the suspended method
        this.label |= Integer.MIN_VALUE;

        // Re-enters addWM2Photo with this object, so it can continue from the state stored in
        // these fields.
        return PhotoSelectedFragment.addWM2Photo(fragment, null, 0, this);

    }

}
