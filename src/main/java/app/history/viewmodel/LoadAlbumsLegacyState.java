/*
 * Carries suspension state for PhotoVM.loadAlbumsLegacy: savedLocal and result keep values across
 * a suspension and label records progress. On resumption invokeSuspend stores the incoming result,
 * sets the top bit of label and calls loadAlbumsLegacy again with this object as its continuation
 * and null as the other argument.
 */
package app.history.viewmodel;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "cn.calmebex.photomarker.viewmodel.PhotoVM", f = "PhotoVM.kt", l = 289, m = "queryImages")
public final class LoadAlbumsLegacyState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object savedLocal;
    public Object result;
    public int label;
    public final PhotoVM viewModel;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.viewModel.loadAlbumsLegacy(null, this);
    }

    public LoadAlbumsLegacyState(PhotoVM viewModel, kotlin.coroutines.Continuation<? super LoadAlbumsLegacyState> continuation) {
        super((kotlin.coroutines.Continuation) continuation);
        this.viewModel = viewModel;
    }
}
