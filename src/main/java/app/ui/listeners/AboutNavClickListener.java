/*
 * Routes clicks on the about screen by an action code fixed at construction. Code 0 navigates
 * back, and codes 1 and 2 open AgreementActivity with policy_type 1 or 0. Code 3 goes to the
 * open-source destination with no arguments, and any other code hands the fragment's context to
 * PermissionHelper.open. Only the fragment and the code are stored, and each branch looks up the
 * context, activity or navigation controller when the click happens.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.AgreementActivity;
import cn.calmebex.photomarker.ui.fragment.AboutFragment;

import app.bitmap.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;

public final class AboutNavClickListener implements View.OnClickListener {

    public final /* synthetic */ AboutFragment fragment;

    public final /* synthetic */ int action; 

    @Override

    public final void onClick(View view) {

        // requireContext and requireActivity throw IllegalStateException when the fragment is
        // detached, so clicks must arrive while it is attached.
        switch (action) {

            case 0: {

                AboutFragment aboutFragment = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment, "this$0");

                // navigateUp pops back to the previous destination in the fragment's navigation
                // graph.
                NavHostFragment.findNavController(aboutFragment).navigateUp();

                return;

            }

            case 1: {

                AboutFragment aboutFragment2 = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment2, "this$0");

                Bundle bundle = new Bundle();

                Intent intent = new Intent(aboutFragment2.requireContext(), (Class<?>) AgreementActivity.class);
                intent.putExtra("policy_type", 1);
                aboutFragment2.requireActivity().startActivity(intent);

                return;

            }

            case 2: {

                AboutFragment aboutFragment3 = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment3, "this$0");

                Intent intent2 = new Intent(aboutFragment3.requireContext(), (Class<?>) AgreementActivity.class);
                intent2.putExtra("policy_type", 0);
                aboutFragment3.requireActivity().startActivity(intent2);

                return;

            }

            case 3: {

                AboutFragment aboutFragment4 = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment4, "this$0");

                NavHostFragment.findNavController(aboutFragment4).navigate(R.id.action_aboutFragment_to_openSourceFragment, null);

                return;

            }

            default: {

                AboutFragment aboutFragment5 = fragment;


                Intrinsics.checkNotNullParameter(aboutFragment5, "this$0");

                Context requireContext = aboutFragment5.requireContext();

                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");

                // The context passed here has just been checked as non-null by the line above.
                PermissionHelper.open(requireContext);

            }

        }

    }


    /**
     * The code is not validated; any value outside 0 to 3 falls to the default branch.
     */
    public AboutNavClickListener(AboutFragment aboutFragment, int i) {

        this.action = i;

        this.fragment = aboutFragment;

    }

}
