/*
 * One shared stateless instance serves every view; setting it marks a view clickable while its
 * clicks trigger no work.
 */
package app.ui.listeners;

import android.view.View;

import cn.calmebex.photomarker.ui.fragment.AboutFragment;

public final class AboutEmptyClickListener implements View.OnClickListener {

    public static final AboutEmptyClickListener INSTANCE = new AboutEmptyClickListener();

    @Override

    public final void onClick(View view) {
        // The click has no effect.
    }

}
