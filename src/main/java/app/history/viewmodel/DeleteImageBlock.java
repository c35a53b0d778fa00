/*
 * Deletes one photo's row through the application's content resolver and, on success, posts a
 * dismiss command to the view model. If the delete fails with a RecoverableSecurityException on
 * API 29 or later, it marks the photo as selected and posts the exception's intent sender, so the
 * UI can ask the user and the same photo can be tried again; any other SecurityException is
 * rethrown. create and invoke each build a fresh instance holding the same view model and photo.
 */
package app.history.viewmodel;

import android.app.RecoverableSecurityException;
import android.os.Build;

import photos.LocalPhoto;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "cn.calmebex.photomarker.viewmodel.PhotoVM$performDeleteImage$2", f = "PhotoVM.kt", l = {}, m = "invokeSuspend")
public final class DeleteImageBlock extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final LocalPhoto targetImage;
    public final PhotoVM viewModel;

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new DeleteImageBlock(this.viewModel, this.targetImage, (kotlin.coroutines.Continuation) continuation);
    }

    // Runs the block once and always reports Unit
    @Override
    public Object invoke(Object obj, Object continuation) {
        DeleteImageBlock block = new DeleteImageBlock(this.viewModel, this.targetImage, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        block.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value resumed with holds a failure, before any delete is attempted.
        kotlin.ResultKt.throwOnFailure(obj);
        try {
            // The selection binds photoId to _id, so only that one row under the content URI can
            // match.
            this.viewModel.getApplication().getContentResolver().delete(this.targetImage.contentUri, "_id = ?", new String[]{String.valueOf(this.targetImage.photoId)});
            this.viewModel.getCommands().postValue(PhotoVM.Command.DismissCommand.INSTANCE);
        } catch (SecurityException e) {
            // RecoverableSecurityException exists only from API 29, so older versions rethrow the
            // original exception.
            if (Build.VERSION.SDK_INT >= 29) {
                RecoverableSecurityException e2;
                if (e instanceof RecoverableSecurityException) {
                    e2 = (RecoverableSecurityException)e;
                } else {
                    e2 = null;
                }
                if (null != e2) {
                    // Ask the user for permission and retry this photo afterwards
                    this.viewModel.setSelectedPhoto(this.targetImage);
                    this.viewModel.getIntentSenderRequest().postValue(e2.getUserAction().getActionIntent().getIntentSender());
                } else
                    throw e;
            } else
                throw e;
        }
        return kotlin.Unit.INSTANCE;
    }

    public DeleteImageBlock(PhotoVM viewModel, LocalPhoto localPhoto, kotlin.coroutines.Continuation<? super DeleteImageBlock> continuation) {
        // Arity 2 matches the two-argument Function2 this block implements.
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.viewModel = viewModel;
        this.targetImage = localPhoto;
    }
}
