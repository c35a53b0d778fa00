/*
 * Inflates a layout with the context of a given view group after null-checking that group; the
 * name string is only the failure message.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewInflater {

    public static View inflate2(ViewGroup viewGroup, String paramName, int layoutRes, ViewGroup root, boolean attachToRoot) {
        Intrinsics.checkNotNullParameter(viewGroup, paramName);
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(viewGroup.getContext());
        return layoutInflaterFrom.inflate(layoutRes, root, attachToRoot);
    }
}
