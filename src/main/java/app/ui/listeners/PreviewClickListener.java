/*
 * Click handler for the size preview screen. Id 0 navigates back up, and any other id shows the
 * preview size dialog under a fixed tag. A dialog already found under that tag is reused, and one
 * that is already added is left alone so it is not shown twice.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;
import app.ui.option.PreviewSizeDialog;
import cn.calmebex.photomarker.ui.fragment.SizePreviewFragment;

public final class PreviewClickListener implements View.OnClickListener {
    public final int id;
    public final SizePreviewFragment fragment;

    public PreviewClickListener(SizePreviewFragment sizePreviewFragment, int type) {
        id = type;
        fragment = sizePreviewFragment;
    }

    public final void onClick(View view) {
        PreviewSizeDialog dialog;
        switch (id) {
            case 0:
                SizePreviewFragment previewFragment = this.fragment;
                Intrinsics.checkNotNullParameter(previewFragment, "this$0");
                NavHostFragment.findNavController(previewFragment).navigateUp();
                return;
            default:
                SizePreviewFragment sizePreviewFragment = this.fragment;
                Intrinsics.checkNotNullParameter(sizePreviewFragment, "this$0");
                FragmentManager parentFragmentManager = sizePreviewFragment.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
                try {
                    Fragment existing = parentFragmentManager.findFragmentByTag("PreviewSizeDialogFragment");
                    // A fragment under the tag that is not a PreviewSizeDialog is ignored, and a
                    // new dialog is created.
                    if (!(existing instanceof PreviewSizeDialog)) {
                        existing = null;
                    }
                    PreviewSizeDialog previewSizeDialog = (PreviewSizeDialog) existing;
                    if (previewSizeDialog == null) {
                        dialog = new PreviewSizeDialog();
                        Bundle bundle = new Bundle();
                        // A new dialog gets type 2 in its arguments and reports clicks to this
                        // fragment; a reused one keeps the arguments and listener it already had.
                        bundle.putInt("type", 2);
                        dialog.setArguments(bundle);
                        dialog.clickListener = sizePreviewFragment;
                    } else {
                        // Already attached, so return instead of showing it a second time.
                        if (previewSizeDialog.isAdded()) {
                            return;
                        }
                        dialog = previewSizeDialog;
                    }
                    dialog.show(parentFragmentManager, "PreviewSizeDialogFragment");
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
