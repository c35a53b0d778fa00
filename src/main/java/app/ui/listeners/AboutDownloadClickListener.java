/*
 * Dispatches clicks on the about screen by an action code fixed at construction. Codes 0 and 1
 * open AgreementActivity with policy_type 1 or 0. Code 2 runs UpdateCheckTask in a coroutine, and
 * code 3 navigates to the introduction destination with a load_url argument, but only when
 * PermissionHelper.check() passes. Any other code starts DownloadManager with an UpdateInfoApplier
 * when the fragment already holds update info, then shows a toast. Each branch reads the
 * fragment's context, activity or navigation controller at click time, so the fragment must be
 * attached when the click arrives.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.AgreementActivity;
import cn.calmebex.photomarker.ui.fragment.AboutFragment;

import kotlinx.coroutines.BuildersKt;
import app.download.DownloadManager;
import kotlinx.coroutines.CoroutineScopeKt;
import app.bitmap.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;

public final class AboutDownloadClickListener implements View.OnClickListener {

    /**
     * Fragment read on every click; the listener keeps it referenced for as long as a view holds
     * the listener.
     */
    public final /* synthetic */ AboutFragment fragment;

    public final /* synthetic */ int action; 

    @Override

    public final void onClick(View view) {

        // requireContext and requireActivity throw IllegalStateException if the fragment has been
        // detached by the time the click is handled.
        switch (action) {

            case 0: {

                AboutFragment aboutFragment = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment, "this$0");

                Intent intent = new Intent(aboutFragment.requireContext(), (Class<?>) AgreementActivity.class);
                intent.putExtra("policy_type", 1);
                aboutFragment.requireActivity().startActivity(intent);

                return;

            }

            case 1: {

                AboutFragment aboutFragment2 = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment2, "this$0");

                Intent intent2 = new Intent(aboutFragment2.requireContext(), (Class<?>) AgreementActivity.class);
                intent2.putExtra("policy_type", 0);
                aboutFragment2.requireActivity().startActivity(intent2);

                return;

            }

            case 2: {

                AboutFragment aboutFragment3 = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment3, "this$0");

                // Each click creates a new MainScope, so repeated clicks start separate,
                // independent checks on the main dispatcher.
                BuildersKt.launch(CoroutineScopeKt.MainScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new UpdateCheckTask(aboutFragment3).run(continuation));

                return;

            }

            case 3: {

                AboutFragment aboutFragment4 = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment4, "this$0");

                // When the check fails, the click does nothing and shows no message.
                if (PermissionHelper.check()) {

                    Bundle bundle = new Bundle();
                    bundle.putString("load_url", "http://docs.example/docs/introduce.html");
                    NavHostFragment.findNavController(aboutFragment4).navigate(R.id.action_aboutFragment_to_introduceFragment, bundle);

                }

                return;

            }

            default: {

                AboutFragment aboutFragment5 = fragment;

                Intrinsics.checkNotNullExpressionValue(view, "it");

                // Without update info from the check the click is silently ignored.
                if (aboutFragment5.updateInfo != null) {

                    DownloadManager downloadManager = DownloadManager.INSTANCE;

                    // The shared progress counter is zeroed before start, so the new download does
                    // not begin from an earlier run's value.
                    DownloadManager.progress = 0;

                    downloadManager.start(new UpdateInfoApplier(aboutFragment5));

                    Toast.makeText(aboutFragment5.requireContext(), R.string.tips_start_download, Toast.LENGTH_SHORT).show();

                }

            }

        }

    }


    public AboutDownloadClickListener(AboutFragment aboutFragment, int i) {

        this.action = i;
        // Every branch stores the same fragment, so any code is accepted; values outside 0 to 3
        // select the download branch in onClick.
        switch (i) {

            case 1:

                this.fragment = aboutFragment;

                return;

            case 2:

                this.fragment = aboutFragment;

                return;

            case 3:

                this.fragment = aboutFragment;

                return;

            default:

                this.fragment = aboutFragment;

        }

    }

}
