/*
 * Dispatches clicks from FirstFragment views by the int code given at construction. Code 0 shows
 * the main popup menu anchored to the clicked view, 1 navigates to the app settings screen, and
 * any other code opens the introduce screen with the FAQ address.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class FirstFragmentMenuListener implements View.OnClickListener {

    public final int action;

    public final FirstFragment fragment;


    public FirstFragmentMenuListener(FirstFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int otherReasonsCount = this.action;
        FirstFragment fragment = this.fragment;
        switch (otherReasonsCount) {
            case 0: {
                PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
                popupMenu.inflate(R.menu.menu_main);
                // Menu item clicks go to FirstFragmentCallback with code 4, built around the same
                // fragment.
                popupMenu.setOnMenuItemClickListener(new FirstFragmentCallback(fragment, 4));
                popupMenu.show();
                return;
            }
            case 1: {
                NavHostFragment.findNavController(fragment).navigate(R.id.action_FirstFragment_to_AppSettingFragment, null);
                return;
            }
            default: {
                Bundle bundle = new Bundle();
                String string = fragment.getString(R.string.faq_url);
                // The address travels in the navigation arguments under the "load_url" key. It
                // comes from a string resource, not from the clicked view.
                bundle.putString("load_url", string);
                NavHostFragment.findNavController(fragment).navigate(R.id.action_FirstFragment_to_introduceFragment, bundle);
                return;
            }
        }
    }
}
