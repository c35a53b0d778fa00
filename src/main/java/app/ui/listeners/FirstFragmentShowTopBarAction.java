/*
 * Zero-argument action that switches FirstFragment to its top-bar layout. It shows the banner
 * view, removes the bottom frame from the layout, and records through setAdLoaded(true) that the
 * ad has loaded.
 */
package app.ui.listeners;

import android.view.View;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;
import app.view.binding.BannerScrollBinding;

public final class FirstFragmentShowTopBarAction extends Lambda implements Function0 {

    public final /* synthetic */ FirstFragment fragment;
    @Override // kotlin.jvm.functions.Function0

    public Object invoke() {

        FirstFragment firstFragment = fragment;

        BannerScrollBinding bannerScrollBinding = firstFragment.getBinding();

        // checkNotNull throws NullPointerException if getBinding returns null, so invoke must run
        // only while the fragment's view binding exists.
        Intrinsics.checkNotNull(bannerScrollBinding);

        View view = bannerScrollBinding.banner; 
        Intrinsics.checkNotNullExpressionValue(view, "binding.firstTopBar");

        view.setVisibility(View.VISIBLE);

        BannerScrollBinding bannerScrollBinding2 = firstFragment.getBinding();

        Intrinsics.checkNotNull(bannerScrollBinding2);

        View view2 = bannerScrollBinding2.frameBottom; 
        Intrinsics.checkNotNullExpressionValue(view2, "binding.flFirstAdContainer");

        // GONE, unlike INVISIBLE, releases the frame's space in the layout.
        view2.setVisibility(View.GONE);

        firstFragment.setAdLoaded(true);

        return Unit.INSTANCE;

    }


    public FirstFragmentShowTopBarAction(FirstFragment firstFragment) {

        super(0);
        this.fragment = firstFragment;

    }
}
