/*
 * Holds the suspended state of the fragment's loadScaledBitmap call so that call can be resumed
 * after one of its suspension points. When resumed, it stores the delivered value in result, marks
 * label, and calls loadScaledBitmap again with itself as the continuation, returning whatever that
 * call returns.
 */
package app.ui.listeners;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;

@DebugMetadata(c = "cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment", f = "PhotoSavedFragment.kt", l = {768, 776, 807, 810}, m = "getCompressBitmap")
public final class CompressBitmapContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PhotoSavedFragment fragment;

    public CompressBitmapContinuation(PhotoSavedFragment photoSavedFragment, Continuation<? super CompressBitmapContinuation> continuation) {
        super((Continuation) continuation);
        this.fragment = photoSavedFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit follows the Kotlin coroutine convention that flags a continuation
        // as resumed, so the re-entered method can tell a resumption from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.fragment.loadScaledBitmap(null, null, null, this);
    }
}
