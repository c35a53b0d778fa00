/*
 * Provides one shared click handler whose onClick has an empty body, so attaching it makes a click
 * do nothing.
 */
package app.ui.option;

import android.view.View;

public final class NoopClickListener implements View.OnClickListener {
    public static final NoopClickListener INSTANCE = new NoopClickListener();

    @Override
    public final void onClick(View view) {
    }
}
