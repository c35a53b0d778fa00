/*
 * Click listener for the open-source screen. Action code 0 navigates back up the navigation graph,
 * and any other code opens a fixed external project page through LinkOpener, passing the fragment.
 */
package app.ui.listeners;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.ui.fragment.OpenSourceFragment;

import web.LinkOpener;
import kotlin.jvm.internal.Intrinsics;

public final class OpenSourceClickListener implements View.OnClickListener {

    public final /* synthetic */ OpenSourceFragment fragment;

    public final /* synthetic */ int action; 

    @Override

    public final void onClick(View view) {

        switch (action) {

            case 0: {

                OpenSourceFragment openSourceFragment = fragment;


                Intrinsics.checkNotNullParameter(openSourceFragment, "this$0");

                NavHostFragment.findNavController(openSourceFragment).navigateUp();

                return;

            }

            default: {

                OpenSourceFragment openSourceFragment2 = fragment;


                Intrinsics.checkNotNullParameter(openSourceFragment2, "this$0");

                // The page opened is fixed here and does not depend on the clicked view or the
                // action code.
                LinkOpener.openUrl(openSourceFragment2, "https://github.com/Yalantis/uCrop");

            }

        }

    }

    /**
     * No validation is done: every code other than 0 reaches the default branch.
     */
    public OpenSourceClickListener(OpenSourceFragment openSourceFragment, int i) {

        this.action = i;
        this.fragment = openSourceFragment;

    }
}
