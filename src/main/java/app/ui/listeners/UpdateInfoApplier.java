package app.ui.listeners;

import cn.calmebex.photomarker.dt.net.UpdateInfo;
import cn.calmebex.photomarker.ui.fragment.AboutFragment;

import java.util.HashMap;

import data.UpdateState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UpdateInfoApplier extends Lambda implements Function1 {
    public final AboutFragment fragment;

    public UpdateInfoApplier(AboutFragment aboutFragment) {
        super(1);
        this.fragment = aboutFragment;
    }

    /**
     * Copies the version name, URL, content and version code from the fragment's update info
     * into the given state. Every field access rechecks that the update info is non-null, so it
     * must be set before this runs or a null-pointer failure is thrown. The map is built but never
     * read.
     */
    @Override
    public Object invoke(Object update) {
        UpdateState state = (UpdateState) update;
        UpdateInfo info = fragment.updateInfo;
        Intrinsics.checkNotNull(info);
        String versionName = info.getName();
        state.versionName = versionName;
        UpdateInfo info1 = fragment.updateInfo;
        Intrinsics.checkNotNull(info1);
        String url = info1.getUrl();
        state.url = url;
        UpdateInfo info2 = fragment.updateInfo;
        Intrinsics.checkNotNull(info2);
        String content = info2.getContent();
        state.content = content;
        UpdateInfo info4 = fragment.updateInfo;
        Intrinsics.checkNotNull(info4);
        state.versionCode = info4.getCode();
        state.forced = info4.getMust();
        HashMap map = new HashMap();
        return Unit.INSTANCE;
    }
}
