/*
 * Suspend block for FirstFragment that loads an ad with the fragment's context. invoke and create
 * each build a new instance bound to the same fragment, and invoke then runs the body straight
 * away with Unit. The body has no suspension point, so it finishes in one step and returns Unit
 * unless it throws.
 */
package app.ui.listeners;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import ads.AdManager;
import kotlin.ResultKt;

/* compiled from: FirstFragment.kt */
@DebugMetadata(c="cn.calmebex.photomarker.ui.fragment.FirstFragment$selectedResult$1", f="FirstFragment.kt", l={}, m="invokeSuspend")
public final class FirstSelectedResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final /* synthetic */ FirstFragment fragment; 

    @Override

    public final Object invoke(Object data, Object data2) {

        CoroutineScope coroutineScope = (CoroutineScope) data;

        Continuation continuation = (Continuation) data2;

        FirstSelectedResultCoroutine continuation2 = new FirstSelectedResultCoroutine(fragment, continuation);

        Unit unit = Unit.INSTANCE;

        continuation2.invokeSuspend(unit);

        return unit;

    }


    public FirstSelectedResultCoroutine(FirstFragment fragment, Continuation<? super FirstSelectedResultCoroutine> continuation) {

        // Arity 2 matches the scope and continuation arguments that invoke receives.
        super(2, (Continuation) continuation);

        this.fragment = fragment;

    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {

        return (Continuation<Unit>) (Continuation) new FirstSelectedResultCoroutine(fragment, (Continuation) continuation);

    }

    @Override
    public final Object invokeSuspend(Object result) {

        // Rethrows the exception if the block was resumed with a failure, before any ad work
        // starts.
        ResultKt.throwOnFailure(result);

        // requireContext throws IllegalStateException when the fragment is detached, and the
        // exception propagates out of the block.
        AdManager.loadAd(fragment.requireContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        return Unit.INSTANCE;

    }

}
