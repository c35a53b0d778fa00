/*
 * Suspending task that reverse-geocodes a photo's location, writes the resulting address into the
 * photo's address watermark, then asks the fragment to show the watermark view. create builds a
 * fresh copy bound to a given continuation, invoke builds one and runs its body at once, and
 * invokeSuspend does all the work in one step with no suspension point. An AMapException blanks
 * the address rather than leaving old text.
 */
package app.ui.listeners;

import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.dt.WaterMark;
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment$addAddressWaterMark$1", f = "PhotoSavedFragment.kt", l = {}, m = "invokeSuspend")
public final class AddressWaterMarkCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Point that invokeSuspend reverse-geocodes.
    public final LatLonPoint geocoderTask;
    public final PhotoSavedFragment fragment;
    public final WMPhoto photo;

    public AddressWaterMarkCoroutine(LatLonPoint latLonPoint, PhotoSavedFragment photoSavedFragment, WMPhoto wmPhoto,
                                     Continuation<? super AddressWaterMarkCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.geocoderTask = latLonPoint;
        this.fragment = photoSavedFragment;
        this.photo = wmPhoto;
    }

    @Override
    public Object invoke(Object object, Object completion) {
        Continuation continuation = (Continuation) completion;
        // Runs the body directly on the calling thread and returns Unit whatever the body
        // produces; the first argument is ignored.
        AddressWaterMarkCoroutine coroutine = new AddressWaterMarkCoroutine(geocoderTask, this.fragment, photo, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AddressWaterMarkCoroutine(geocoderTask, this.fragment, photo,
                (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the coroutine was resumed with a failure, before any lookup is made.
        ResultKt.throwOnFailure(object);
        try {
            // reverse geocode the photo location into a readable address
            RegeocodeQuery query = new RegeocodeQuery(geocoderTask, 50.0F, "autonavi");
            // getFromLocation returns the address synchronously, so this blocks the thread running
            // the coroutine until the lookup ends or throws.
            RegeocodeAddress result = new GeocodeSearch(this.fragment.getContext()).getFromLocation(query);
            WaterMark waterMark = this.photo.getAddressWatermark();
            if (waterMark != null) {
                String address = result.getFormatAddress();
                waterMark.setText(address);
            }
        } catch (AMapException e) {
            WaterMark waterMark = this.photo.getAddressWatermark();
            if (waterMark != null) {
                // Clearing the text keeps a previous address from showing when this lookup fails.
                waterMark.setText("");
            }
        }
        PhotoSavedFragment photoSavedFragment = this.fragment;
        WMPhoto wmPhoto = this.photo;
        // Runs after both the success and the failure path, so the watermark view is shown either
        // way.
        photoSavedFragment.showWMMode(wmPhoto);
        return Unit.INSTANCE;
    }
}
