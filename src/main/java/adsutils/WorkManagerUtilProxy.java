/*
 * Client-side Binder proxy that packs calls into Parcels for the remote IWorkManagerUtil
 * interface. initialize goes one-way as transaction 2 and gets no reply. scheduleWork is
 * transaction 1: it writes the handle and then both strings, which the remote side must read in
 * that same order. It returns true for any nonzero reply int.
 */
package adsutils;

import android.os.IBinder;
import android.os.Parcel;

import app.module.BaseBinderProxy;
import app.module.ParcelHelper;

import remote.ObjectHandle;

public final class WorkManagerUtilProxy extends BaseBinderProxy implements WorkManagerUtilInterface {
    @Override
    public final void initialize(ObjectHandle handle) {
        Parcel data = obtainParcel();
        ParcelHelper.writeInterface(data, handle);
        transactOneWay(2, data);
    }

    @Override
    public final boolean scheduleWork(ObjectHandle handle, String str, String str2) {
        Parcel data = obtainParcel();
        ParcelHelper.writeInterface(data, handle);
        data.writeString(str);
        data.writeString(str2);
        Parcel reply = transact(1, data);
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }

    public WorkManagerUtilProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.util.IWorkManagerUtil", 0);
    }
}
