/*
 * A shared click listener, INSTANCE, that ignores every click it receives.
 */
package app.bitmap;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    public final static EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View view) {
        // 无点击响应
    }
}
