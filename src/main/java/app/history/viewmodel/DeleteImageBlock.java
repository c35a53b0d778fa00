package app.history.viewmodel;

import android.app.RecoverableSecurityException;
import android.os.Build;

import photos.LocalPhoto;

@c7.e_2(c = "cn.calmebex.photomarker.viewmodel.PhotoVM$performDeleteImage$2", f = "PhotoVM.kt", l = {}, m = "invokeSuspend")
public final class DeleteImageBlock extends c7.i_2 implements i7.p_2 {

    public final LocalPhoto targetImage;
    public final PhotoVM viewModel;

    @Override
    public final a7.d_2<w6.n_2> a(Object obj, a7.d_2<?> continuation) {
        return (a7.d_2<w6.n_2>) (a7.d_2) new DeleteImageBlock(this.viewModel, this.targetImage, (a7.d_2) continuation);
    }

    // Runs the block once and always reports Unit
    @Override
    public Object f(Object obj, Object continuation) {
        DeleteImageBlock block = new DeleteImageBlock(this.viewModel, this.targetImage, (a7.d_2) continuation);
        w6.n_2 unit = w6.n_2.a;
        block.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object obj) {
        c0.a_2.h(obj);
        try {
            // Deletes only the row whose _id matches photoId. The dismiss command is posted only
            // if the delete returns without throwing.
            this.viewModel.context.getContentResolver().delete(this.targetImage.contentUri, "_id = ?", new String[]{String.valueOf(this.targetImage.photoId)});
            this.viewModel.commands.k(PhotoVM.Command.DismissCommand.INSTANCE);
        } catch (SecurityException e) {
            // RecoverableSecurityException exists only from API 29 on. Before that, and for any
            // other SecurityException, the exception is rethrown to the caller.
            if (Build.VERSION.SDK_INT >= 29) {
                RecoverableSecurityException e2;
                if (e instanceof RecoverableSecurityException) {
                    e2 = (RecoverableSecurityException)e;
                } else {
                    e2 = null;
                }
                if (null != e2) {
                    // Ask the user for permission and retry this photo afterwards
                    this.viewModel.selectedPhoto = this.targetImage;
                    // The photo is recorded before the request is posted, so it is already set
                    // when the permission result is handled.
                    this.viewModel.intentSenderRequest.k(e2.getUserAction().getActionIntent().getIntentSender());
                } else
                    throw e;
            } else
                throw e;
        }
        return w6.n_2.a;
    }

    public DeleteImageBlock(PhotoVM viewModel, LocalPhoto localPhoto, a7.d_2<? super DeleteImageBlock> continuation) {
        super(2, (a7.d_2) continuation);
        this.viewModel = viewModel;
        this.targetImage = localPhoto;
    }
}
