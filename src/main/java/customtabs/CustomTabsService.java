/*
 * Declares a two-method binder interface and a client-side Proxy that forwards each call to a
 * remote IBinder. Each Proxy method writes the interface token and its argument into a request
 * parcel, transacts with a fixed code, rethrows any exception carried in the reply, and reads a
 * nonzero int as true. Stub itself only holds a flag constant and the Proxy class.
 */
package customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {

    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    boolean warmup(long aSessionId) throws RemoteException;

    /**
     * Local-side IBinder object stub class.
     */
    abstract class Stub extends Binder implements CustomTabsService {

        public static final int FLAG_NONE = 0;

        /**
         * Holds no state beyond the wrapped binder, which asBinder hands back unchanged.
         */
        public static class Proxy implements CustomTabsService {

            /**
             * Remote-side IBinder object.
             */
            public IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean warmup(long aSessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    _data.writeLong(aSessionId);
                    // Code 2 identifies this call and must match the code the receiving side
                    // dispatches on; flag 0 makes it a blocking two-way call that fills _reply.
                    remote.transact(2, _data, _reply, 0);
                    // readException must come before readInt because the reply starts with the
                    // exception header written by the remote side.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback is cast to CustomTabsCallback.Stub, so passing any other
                    // implementation throws ClassCastException; its binder is written as a strong
                    // reference.
                    _data.writeStrongBinder((CustomTabsCallback.Stub) callback);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
