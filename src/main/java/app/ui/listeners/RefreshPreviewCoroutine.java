/*
 * Suspend block for PhotoSelectedFragment that schedules a pager refresh for one photo. invoke and
 * create build a fresh instance bound to the same fragment and photo, and invoke runs the body at
 * once with Unit. The body posts a PhotoRefreshRunnable to the container view. The adapter update
 * therefore runs later on the thread that owns the view, after this block has already returned.
 */
package app.ui.listeners;

import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import databinding.FragmentPhotoSelectedBinding;

/* compiled from: PhotoSelectedFragment.kt */
@DebugMetadata(c="cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment$refreshPreview$2", f="PhotoSelectedFragment.kt", l={}, m="invokeSuspend")
public final class RefreshPreviewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final /* synthetic */ PhotoSelectedFragment fragment;

    public final /* synthetic */ WMPhoto photo;

    @Override

    public final Object invoke(Object data, Object data2) {

        CoroutineScope coroutineScope = (CoroutineScope) data;

        Continuation continuation = (Continuation) data2;

        RefreshPreviewCoroutine continuation2 = new RefreshPreviewCoroutine(fragment, photo, continuation);

        Unit unit = Unit.INSTANCE;

        continuation2.invokeSuspend(unit);

        return unit;

    }


    public RefreshPreviewCoroutine(PhotoSelectedFragment photoSelectedFragment, WMPhoto wMPhoto, Continuation<? super RefreshPreviewCoroutine> continuation) {

        super(2, (Continuation) continuation);
        this.fragment = photoSelectedFragment;
        this.photo = wMPhoto;

    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {

        return (Continuation<Unit>) (Continuation) new RefreshPreviewCoroutine(fragment, photo, (Continuation) continuation);

    }


    @Override
    public final Object invokeSuspend(Object result) {

        // Rethrows a failed resumption result before the binding is touched.
        ResultKt.throwOnFailure(result);

        FragmentPhotoSelectedBinding fragmentSelectedBinding = fragment.getBinding();

        // Throws NullPointerException when getBinding returns null, so no refresh is posted in
        // that case.
        Intrinsics.checkNotNull(fragmentSelectedBinding);

        // Posting delays the lookup of the photo's position until the runnable runs, so it uses
        // the adapter's list as it is at that point, not as it is now.
        fragmentSelectedBinding.container.post(new PhotoRefreshRunnable(fragment, photo));

        return Unit.INSTANCE;

    }

}
