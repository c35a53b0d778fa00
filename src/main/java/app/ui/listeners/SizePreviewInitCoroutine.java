/*
 * Saves the bitmap currently shown in the size preview, if there is one. It runs as a coroutine
 * body that never suspends: it reads the bitmap from the binding and checks storage permissions.
 * It then either requests those permissions or starts the view model's save coroutine in the view
 * model's scope, where the saving happens. Nothing is saved in the same run in which permissions
 * are requested.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.history.viewmodel.MainViewModel;
import app.history.viewmodel.SaveImageCoroutineKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelKt;
import app.view.binding.FragmentSizePreviewBinding;
import cn.calmebex.photomarker.ui.fragment.SizePreviewFragment;

import java.util.Objects;

@DebugMetadata(c = "cn.calmebex.photomarker.ui.fragment.SizePreviewFragment$initView$2$1", f = "SizePreviewFragment.kt", l = {}, m = "invokeSuspend")
public final class SizePreviewInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SizePreviewFragment fragment;

    public SizePreviewInitCoroutine(SizePreviewFragment sizePreviewFragment, Continuation<? super SizePreviewInitCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = sizePreviewFragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Returns a fresh instance bound to the same fragment, as the coroutine machinery expects
        // for each start.
        return (Continuation<Unit>) (Continuation) new SizePreviewInitCoroutine(this.fragment, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // invoke also builds a fresh instance and runs its body directly; since that body never
        // suspends, Unit is returned as the result.
        SizePreviewInitCoroutine coroutine = new SizePreviewInitCoroutine(this.fragment, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(obj);
        FragmentSizePreviewBinding fragmentSizePreviewBinding = this.fragment.binding;
        Intrinsics.checkNotNull(fragmentSizePreviewBinding);
        // A null bitmap means the preview holds no image, and the method returns without saving or
        // requesting anything.
        Bitmap bmp = fragmentSizePreviewBinding.tivPreview.getBmp();
        if (bmp != null) {
            SizePreviewFragment sizePreviewFragment = this.fragment;
            MainViewModel viewModel = sizePreviewFragment.getViewModel();
            FragmentActivity activity = sizePreviewFragment.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            Objects.requireNonNull(viewModel);
            int sdk = Build.VERSION.SDK_INT;
            // Below Android 10 both storage permissions are needed before the image can be saved
            boolean canRead = !(sdk < 29 && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != 0);
            // On API 29 and above both flags are true without any check; checkSelfPermission
            // returns 0 when a permission is granted.
            boolean canWrite = !(sdk < 29 && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0);
            if (!(canRead && canWrite)) {
                // Both permissions are requested together with request code 101, even if only one
                // is missing; the answer arrives in the activity's permission callback, and this
                // run does not retry the save.
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
            } else {
                // The save runs in viewModelScope, so its lifetime is tied to the view model
                // rather than to this coroutine.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (Function2<CoroutineScope, Continuation<? super Unit>, Object>) (scope, continuation) -> SaveImageCoroutineKt.saveImageCoroutine(viewModel, activity, bmp, continuation));
            }
        }
        return Unit.INSTANCE;
    }
}
