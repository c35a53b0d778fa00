package app.history.viewmodel;

@c7.e_2(c = "cn.calmebex.photomarker.viewmodel.PhotoVM", f = "PhotoVM.kt", l = 187, m = "queryImagesQ")
public final class LoadAlbumsScopedState extends c7.c_2 {
    public Object savedLocal;
    public Object result;
    public int label;

    public final PhotoVM viewModel;

    @Override
    public final Object g(Object obj) {
        // Stores the result first, then passes this same object back into loadAlbumsScoped.
        this.result = obj;
        this.label |= 0x80000000;
        return PhotoVM.loadAlbumsScoped(this.viewModel, null, this);
    }

    public LoadAlbumsScopedState(PhotoVM viewModel, a7.d_2<? super LoadAlbumsScopedState> continuation) {
        super((a7.d_2) continuation);
        this.viewModel = viewModel;
    }
}
