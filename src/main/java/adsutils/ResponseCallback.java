/*
 * Typed subclass of w1_2 that adds no members; StringRequest hands its decoded string to one.
 */
package adsutils;

import com.google.android.gms.internal.ads.w1_2;

public final class ResponseCallback<T> extends w1_2<T> {
}
