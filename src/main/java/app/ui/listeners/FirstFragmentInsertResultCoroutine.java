/*
 * Suspend lambda bound to one FirstFragment whose body asks AdManager to load an ad using the
 * fragment's context. create makes a fresh copy for the coroutine machinery. invoke builds a copy
 * and runs its body at once on the calling thread, so the ad request starts without suspending.
 */
package app.ui.listeners;

import ads.AdManager;
import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

@DebugMetadata(c = "cn.calmebex.photomarker.ui.fragment.FirstFragment$selectedImageInsertResult$1", f = "FirstFragment.kt", l = {}, m = "invokeSuspend")
public final class FirstFragmentInsertResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FirstFragment fragment;
    public FirstFragmentInsertResultCoroutine(FirstFragment fragment, Continuation<? super FirstFragmentInsertResultCoroutine> continuation) {
        // Arity 2 matches Function2; the first invoke argument is never read.
        super(2, (Continuation) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<Unit> create(Object value2, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new FirstFragmentInsertResultCoroutine(this.fragment, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object value1, Object value2) {
        Continuation continuation = (Continuation) value2;
        FirstFragmentInsertResultCoroutine coroutine = new FirstFragmentInsertResultCoroutine(this.fragment, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the failure if the resumed value is a failed Result, before any ad work starts.
        ResultKt.throwOnFailure(obj);
        AdManager adManager = AdManager.INSTANCE;
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // must run while the fragment has a context.
        AdManager.loadAd(this.fragment.requireContext(), "ca-app-pub-0000000000000000/0000000000");
        return Unit.INSTANCE;
    }
}
